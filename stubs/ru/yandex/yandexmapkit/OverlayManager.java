// Stand-in for Yandex MapKit's OverlayManager (not served): the overlays the map view draws, and my location.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.location.MyLocationOverlay;

public class OverlayManager {
	public final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController mapController;
	private final MyLocationOverlay myLocation;

	OverlayManager(MapController mapController) {
		this.mapController = mapController;
		myLocation = new MyLocationOverlay(mapController.mapView.getContext());
	}

	public void addOverlay(Overlay overlay) {
		if (!overlays.contains(overlay)) {
			overlays.add(overlay);
			mapController.mapView.postInvalidate();
		}
	}

	public void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		mapController.mapView.postInvalidate();
	}

	public MyLocationOverlay getMyLocation() {
		return myLocation;
	}
}
