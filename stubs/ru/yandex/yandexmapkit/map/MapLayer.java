// Stand-in for Yandex MapKit's MapLayer (not served): a named map layer.
package ru.yandex.yandexmapkit.map;

public class MapLayer {
	public final String name;

	public MapLayer(String name) {
		this.name = name;
	}
}
