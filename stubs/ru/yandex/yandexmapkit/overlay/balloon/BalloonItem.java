// Stand-in for Yandex MapKit's BalloonItem (not served): the text shown for an item and who hears its taps.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class BalloonItem {
	private final GeoPoint geoPoint;
	private String text;
	public OnBalloonListener onBalloonListener;
	public OverlayItem overlayItem;

	public BalloonItem(Context context, GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setOnBalloonListener(OnBalloonListener listener) {
		onBalloonListener = listener;
	}

	public OverlayItem getOverlayItem() {
		return overlayItem;
	}
}
