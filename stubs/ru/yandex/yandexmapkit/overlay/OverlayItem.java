// Stand-in for Yandex MapKit's OverlayItem (not served): a point with a picture, visibility and a balloon.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Holds a point, picture, visibility flag and balloon; setBalloonItem also links the balloon back
 * to this item.
 */
public class OverlayItem {
	private final GeoPoint geoPoint;
	private final Drawable drawable;
	private boolean visible = true;
	private BalloonItem balloonItem;

	public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
		this.geoPoint = geoPoint;
		this.drawable = drawable;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public GeoPoint getPoint() {
		return geoPoint;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public BalloonItem getBalloonItem() {
		return balloonItem;
	}

	public void setBalloonItem(BalloonItem balloonItem) {
		this.balloonItem = balloonItem;
		balloonItem.overlayItem = this;
	}
}
