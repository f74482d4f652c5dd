/*
 * Checks that Wpt shows waypoint markers only strictly inside the visible box and that the
 * rotation variant widens it. It uses the REGION from MyMarkersTest, whose longitudes run from
 * 30.0 to 31.0. Three markers at latitude 50.2 sit inside the box, on its east edge and 0.1
 * degrees beyond it.
 */
package ru.rensazo.shukach.objs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.mg6.android.maps.extensions.GoogleMap;
import pl.mg6.android.maps.extensions.Marker;
import pl.mg6.android.maps.extensions.MarkerOptions;
import pl.mg6.android.maps.extensions.SupportMapFragment;
import ru.rensazo.shukach.controls.google.MyMarkersTest;

@RunWith(RobolectricTestRunner.class)
public class WptTest {

	@Test
	public void waypointsShowOnlyInsideTheVisibleBox() {
		GoogleMap map = new SupportMapFragment().getExtendedMap();
		Map<String, Marker> waypoints = new HashMap<String, Marker>();
		waypoints.put("inside", map.addMarker(new MarkerOptions().position(new LatLng(50.2, 30.5))));
		waypoints.put("edge", map.addMarker(new MarkerOptions().position(new LatLng(50.2, 31.0))));
		waypoints.put("near", map.addMarker(new MarkerOptions().position(new LatLng(50.2, 31.1))));
		Wpt wpt = new Wpt(RuntimeEnvironment.getApplication());

		// The marker at 31.0 lies on the edge and stays hidden, like the 50.5 latitude case in
		// MyMarkersTest.
		wpt.setWptMarkersVisibility(MyMarkersTest.REGION, waypoints);
		assertTrue(waypoints.get("inside").isVisible());
		assertFalse(waypoints.get("edge").isVisible());
		assertFalse(waypoints.get("near").isVisible());

		// Widening by 0.2 degrees moves the east edge to 31.2, so both 31.0 and 31.1 now show.
		wpt.setWptMarkersVisibilityOnRotation(MyMarkersTest.REGION, waypoints);
		assertTrue(waypoints.get("edge").isVisible());
		assertTrue(waypoints.get("near").isVisible());
	}
}
