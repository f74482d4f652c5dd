// Stand-in for Yandex MapKit's MapEvent (not served): the kind of change the map reports.
package ru.yandex.yandexmapkit.map;

public class MapEvent {
	public static final int MSG_MOVE = 3;
	public static final int MSG_ZOOM_IN = 6;
	public static final int MSG_ZOOM_OUT = 9;

	private final int msg;

	public MapEvent(int msg) {
		this.msg = msg;
	}

	public int getMsg() {
		return msg;
	}
}
