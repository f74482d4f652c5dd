/*
 * Checks how MyMarkers shows or hides markers against a visible region. Five markers share
 * longitude 30.5 and differ in latitude around REGION, which spans latitudes 50.0 to 50.5 and
 * longitudes 30.0 to 31.0. The plain check, the widened rotation check, hiding all and deleting
 * all run in order on the same map.
 */
package ru.rensazo.shukach.controls.google;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;

@RunWith(RobolectricTestRunner.class)
public class MyMarkersTest {

	/**
	 * Shared with WptTest so both classes check the same box.
	 */
	public static final VisibleRegion REGION = new VisibleRegion(new LatLng(50.5, 30.0), new LatLng(50.0, 31.0));

	@Test
	public void markersShowOnlyInsideTheVisibleBox() {
		GoogleMap map = new SupportMapFragment().getExtendedMap();
		MyMarkers layer = new MyMarkers(RuntimeEnvironment.getApplication(), map);
		double[] lats = { 50.2, 50.5, 50.6, 49.9, 50.8 };
		for (double lat : lats) {
			layer.markers.add(map.addMarker(new MarkerOptions().position(new LatLng(lat, 30.5))));
		}

		layer.setMarkersVisibility(REGION);
		// Only 50.2 shows: 50.5 lies on the edge and counts as outside, and 50.6, 49.9 and 50.8
		// are beyond it.
		assertEquals("[true, false, false, false, false]", visibility(layer));
		// A rotated map widens the box by 0.2 degrees on every side.
		layer.setMarkersVisibilityOnRotation(REGION);
		// Widened to 49.8 to 50.7, the box now holds 50.5, 50.6 and 49.9, but not 50.8.
		assertEquals("[true, true, true, true, false]", visibility(layer));

		layer.setMarkersInvisible();
		assertEquals("[false, false, false, false, false]", visibility(layer));
		layer.deletMarkers();
		// Deleting also takes the markers off the map itself, not just out of the layer's list.
		assertEquals(0, map.markers.size());
	}

	/**
	 * Formats the visibility of each marker in list order as in List.toString, for example "[true,
	 * false]".
	 */
	private static String visibility(MyMarkers layer) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < layer.markers.size(); i++) {
			shown.append(i == 0 ? "[" : ", ").append(layer.markers.get(i).isVisible());
		}
		return shown.append("]").toString();
	}
}
