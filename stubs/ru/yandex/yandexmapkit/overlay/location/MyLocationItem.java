// Stand-in for Yandex MapKit's MyLocationItem (not served): one location fix.
package ru.yandex.yandexmapkit.overlay.location;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MyLocationItem {
	private final GeoPoint geoPoint;

	public MyLocationItem(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
