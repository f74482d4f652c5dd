// Stand-in for Yandex MapKit's OnMapListener (not served).
package ru.yandex.yandexmapkit.map;

public interface OnMapListener {
	void onMapActionEvent(MapEvent event);
}
