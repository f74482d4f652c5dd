// Stand-in for the Android Maps Extensions' Polyline: its points and colour as state.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Polyline {
	private final GoogleMap map;
	public final List<LatLng> points;
	public final int color;

	Polyline(GoogleMap map, List<LatLng> points, int color) {
		this.map = map;
		this.points = points;
		this.color = color;
	}

	public void remove() {
		map.polylines.remove(this);
	}
}
