// Stand-in for Yandex MapKit's OnMyLocationListener (not served).
package ru.yandex.yandexmapkit.overlay.location;

public interface OnMyLocationListener {
	void onMyLocationChange(MyLocationItem myLocationItem);
}
