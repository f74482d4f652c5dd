/*
 * Checks that MyMarkersYa shows only the markers within about 0.2 degrees of a given centre and
 * that deleting takes them off the overlay. Five items at longitude 30.0 are added to both the
 * layer's list and its overlay. The visibility pattern is then read from the list.
 */
package ru.rensazo.shukach.controls.yandex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.rensazo.shukach.YandexMapActivity;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

@RunWith(RobolectricTestRunner.class)
public class MyMarkersYaTest {

	@Test
	public void markersShowWithinAFifthOfADegree() {
		YandexMapActivity screen = Robolectric.buildActivity(YandexMapActivity.class, new Intent()).setup().get();
		MyMarkersYa layer = new MyMarkersYa(screen);
		double[] lats = { 50.0, 50.19, 50.2, 49.81, 49.7 };
		for (double lat : lats) {
			OverlayItem item = new OverlayItem(new GeoPoint(lat, 30.0), null);
			layer.markers.add(item);
			layer.overlay.addOverlayItem(item);
		}
		// Around latitude 50.0, 50.19 and 49.81 show, while 50.2 (0.2 away) and 49.7 are hidden,
		// giving "xx.x.".
		layer.setMarkersVisibility(new GeoPoint(50.0, 30.0));
		StringBuilder shown = new StringBuilder();
		for (OverlayItem item : layer.markers) {
			shown.append(item.isVisible() ? 'x' : '.');
		}
		assertEquals("xx.x.", shown.toString());

		layer.deletMarkers(screen);
		assertEquals(0, layer.overlay.items.size());
		// deletMarkers empties the overlay, but the layer's own list still counts all five
		// markers.
		assertEquals(5, layer.getMarkersLength());
	}
}
