// Stand-in for the Android Maps Extensions' GoogleMap (a renderer fed by Google Play Services, not served here).
// It draws nothing: it keeps markers, polylines, map type and camera as state, so the project's code runs on it.
package pl.mg6.android.maps.extensions;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	public int mapType = MAP_TYPE_NORMAL;
	public boolean myLocationEnabled;
	public ClusteringSettings clusteringSettings;
	public InfoWindowAdapter infoWindowAdapter;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private final UiSettings uiSettings = new UiSettings();
	private final SupportMapFragment fragment;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setClustering(ClusteringSettings settings) {
		clusteringSettings = settings;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options.position, options.title, options.icon);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(this, options.points, options.color);
		polylines.add(polyline);
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Moves the camera at once and tells the camera-change listener, as the map does at the end of an animation. */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		if (onCameraChangeListener != null) {
			onCameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/** The corners come from the camera target and zoom: 256 px show 360 degrees at zoom 0, halved at each level. */
	public Projection getProjection() {
		View view = fragment.getView();
		int width = view != null && view.getWidth() > 0 ? view.getWidth() : 320;
		int height = view != null && view.getHeight() > 0 ? view.getHeight() : 480;
		double degreesPerPixel = 360 / (256 * Math.pow(2, cameraPosition.zoom));
		double halfLon = width / 2.0 * degreesPerPixel;
		double halfLat = height / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(cameraPosition.target.latitude));
		LatLng target = cameraPosition.target;
		return new Projection(new VisibleRegion(new LatLng(target.latitude + halfLat, target.longitude - halfLon),
				new LatLng(target.latitude - halfLat, target.longitude + halfLon)));
	}
}
