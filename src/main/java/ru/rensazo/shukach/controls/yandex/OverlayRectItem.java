/*
 * An overlay item drawn at one point with one drawable, which also carries lists of geo points and
 * screen points that both start empty.
 */
package ru.rensazo.shukach.controls.yandex;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

	public class OverlayRectItem extends OverlayItem {

		ArrayList<GeoPoint> geoPoint;
		ArrayList<ScreenPoint> screenPoint;
		
		public OverlayRectItem(GeoPoint geoPoint, Drawable drawable) {
			super(geoPoint, drawable);
			this.geoPoint = new ArrayList<GeoPoint>();
			this.screenPoint = new ArrayList<ScreenPoint>();
		}
		
		
	}
