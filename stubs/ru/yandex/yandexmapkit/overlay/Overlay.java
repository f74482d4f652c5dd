// Stand-in for Yandex MapKit's Overlay (not served): a set of items; draw() is the hook the map view calls.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class Overlay {
	public final List<OverlayItem> items = new ArrayList<OverlayItem>();
	protected final MapController mapController;

	public Overlay(MapController mapController) {
		this.mapController = mapController;
	}

	public void addOverlayItem(OverlayItem item) {
		items.add(item);
	}

	public void removeOverlayItem(OverlayItem item) {
		items.remove(item);
	}

	/** Draws each visible item's picture with its bottom centre on the item's point. */
	public void draw(Canvas canvas) {
		for (OverlayItem item : items) {
			Drawable drawable = item.getDrawable();
			if (item.isVisible() && drawable != null) {
				ScreenPoint point = mapController.getScreenPoint(item.getGeoPoint());
				int x = (int) point.getX(), y = (int) point.getY(), half = drawable.getIntrinsicWidth() / 2;
				drawable.setBounds(x - half, y - drawable.getIntrinsicHeight(), x + half, y);
				drawable.draw(canvas);
			}
		}
	}
}
