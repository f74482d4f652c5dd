// Stand-in for the Android Maps Extensions' MarkerOptions.
package pl.mg6.android.maps.extensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps only the position, title and icon, unlike the library's fuller set of marker options.
 */
public class MarkerOptions {
	LatLng position;
	String title;
	BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
