// Stand-in for Yandex MapKit's MapView (not served): a plain view in the layer's colour that draws its overlays.
// No tiles are loaded; the map's state lives in MapController.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import ru.yandex.yandexmapkit.overlay.Overlay;

public class MapView extends View {
	private final MapController mapController;
	public boolean builtInScreenButtons;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapController = new MapController(this);
	}

	public void showBuiltInScreenButtons(boolean show) {
		builtInScreenButtons = show;
	}

	public MapController getMapController() {
		return mapController;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mapController.getListMapLayer().indexOf(mapController.currentMapLayer) == 0 ? 0xFFEDE8DC : 0xFF4A5A3C);
		for (Overlay overlay : mapController.getOverlayManager().overlays) {
			overlay.draw(canvas);
		}
	}
}
