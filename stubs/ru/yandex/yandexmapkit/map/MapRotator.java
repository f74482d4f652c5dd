// Stand-in for Yandex MapKit's map rotator (not served); the project calls its members a(boolean) and a(GeoPoint).
// The stand-in map does not rotate: it keeps the flag and the centre of rotation.
package ru.yandex.yandexmapkit.map;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MapRotator {
	public boolean enabled;
	public GeoPoint center;

	public void a(boolean enabled) {
		this.enabled = enabled;
	}

	public void a(GeoPoint center) {
		this.center = center;
	}
}
