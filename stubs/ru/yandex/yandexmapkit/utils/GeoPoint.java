// Stand-in for Yandex MapKit's GeoPoint (not served).
package ru.yandex.yandexmapkit.utils;

public class GeoPoint {
	private final double lat;
	private final double lon;

	public GeoPoint() {
		this(0, 0);
	}

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
