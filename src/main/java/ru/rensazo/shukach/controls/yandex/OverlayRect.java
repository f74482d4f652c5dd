/*
 * Draws a green line from the user's position to a target point on the Yandex map. The constructor
 * stores both geo points in one item, user first and target second, and draw projects them to
 * screen points afresh on every call, so the line follows panning and zooming.
 */
package ru.rensazo.shukach.controls.yandex;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.location.MyLocationItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

	/**
	 * Direction overlay: one OverlayRectItem holding the user's and the point's geo points; each
	 * time the map draws, the line between their screen points is drawn.
	 */
	public class OverlayRect extends Overlay {

		OverlayRectItem rectItem;
		Paint paint;

		public OverlayRect(MapController mapController, MyLocationItem myLocation, double lat, double lon) {
			super(mapController);
			rectItem = new OverlayRectItem(myLocation.getGeoPoint(), null);
			rectItem.geoPoint.add(myLocation.getGeoPoint());
			rectItem.geoPoint.add(new GeoPoint(lat, lon));
			addOverlayItem(rectItem);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(3);
		}

		@Override
		public void draw(Canvas canvas) {
			// Cleared first; otherwise the list would grow every frame, and indices 0 and 1 would
			// keep the first frame's positions.
			rectItem.screenPoint.clear();
			for (GeoPoint gp : rectItem.geoPoint) {
				rectItem.screenPoint.add(mapController.getScreenPoint(gp));
			}
			canvas.drawLine(rectItem.screenPoint.get(0).getX(), rectItem.screenPoint.get(0).getY(),
					rectItem.screenPoint.get(1).getX(), rectItem.screenPoint.get(1).getY(), paint);
		}
	}
