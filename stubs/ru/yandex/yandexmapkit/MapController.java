// Stand-in for Yandex MapKit's MapController (not served): centre, zoom, layers and listeners as state.
// Moving sends MapEvent.MSG_MOVE to the map listeners, zooming MSG_ZOOM_IN or MSG_ZOOM_OUT.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.yandex.yandexmapkit.map.MapEvent;
import ru.yandex.yandexmapkit.map.MapLayer;
import ru.yandex.yandexmapkit.map.MapRotator;
import ru.yandex.yandexmapkit.map.OnMapListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

/**
 * Keeps the centre and zoom as plain fields. setPositionAnimationTo jumps to the point at once,
 * where MapKit animates the move. getScreenPoint uses a flat scale from degrees to pixels instead
 * of MapKit's Mercator projection, so screen positions move further from those on the real map the
 * further a point lies from the centre.
 */
public class MapController {
	final MapView mapView;
	private final OverlayManager overlayManager;
	private final MapRotator mapRotator = new MapRotator();
	private final List<OnMapListener> mapListeners = new ArrayList<OnMapListener>();
	private final List<MapLayer> mapLayers = Arrays.asList(new MapLayer("Схема"), new MapLayer("Спутник"));
	public MapLayer currentMapLayer = mapLayers.get(0);
	public boolean enabled;
	private GeoPoint center = new GeoPoint();
	private float zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
		overlayManager = new OverlayManager(this);
	}

	public void addMapListener(OnMapListener listener) {
		mapListeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public OverlayManager getOverlayManager() {
		return overlayManager;
	}

	public MapRotator getMapRotator() {
		return mapRotator;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomCurrent() {
		return zoom;
	}

	public List<MapLayer> getListMapLayer() {
		return mapLayers;
	}

	public void setCurrentMapLayer(MapLayer layer) {
		currentMapLayer = layer;
		mapView.postInvalidate();
	}

	public void setPositionAnimationTo(GeoPoint point) {
		center = point;
		changed(MapEvent.MSG_MOVE);
	}

	public void setZoomCurrent(float zoom) {
		int msg = zoom > this.zoom ? MapEvent.MSG_ZOOM_IN : MapEvent.MSG_ZOOM_OUT;
		this.zoom = zoom;
		changed(msg);
	}

	/** Screen position on the map view: 256 px show 360 degrees at zoom 0, doubled at each level. */
	public ScreenPoint getScreenPoint(GeoPoint point) {
		int width = mapView.getWidth() > 0 ? mapView.getWidth() : 320;
		int height = mapView.getHeight() > 0 ? mapView.getHeight() : 480;
		double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
		return new ScreenPoint((float) (width / 2.0 + (point.getLon() - center.getLon()) * pixelsPerDegree),
				(float) (height / 2.0 - (point.getLat() - center.getLat()) * pixelsPerDegree));
	}

	private void changed(int msg) {
		mapView.postInvalidate();
		for (OnMapListener listener : new ArrayList<OnMapListener>(mapListeners)) {
			listener.onMapActionEvent(new MapEvent(msg));
		}
	}
}
