// Stand-in for Google Maps' BitmapDescriptor: keeps the icon's resource id, 0 for the default marker.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
