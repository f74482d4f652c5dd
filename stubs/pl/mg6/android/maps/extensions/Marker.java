// Stand-in for the Android Maps Extensions' Marker: position, title, icon, data and visibility as state.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private final String title;
	public final BitmapDescriptor icon;
	private Object data;
	private boolean visible = true;

	Marker(GoogleMap map, LatLng position, String title, BitmapDescriptor icon) {
		this.map = map;
		this.position = position;
		this.title = title;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.markers.remove(this);
	}

	/** Clustering is off in this stand-in, so a marker is never a cluster. */
	public boolean isCluster() {
		return false;
	}

	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(Collections.singletonList(this));
	}
}
