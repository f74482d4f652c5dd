// Stand-in for Google Maps' VisibleRegion: the corners the project reads.
package com.google.android.gms.maps.model;

public class VisibleRegion {
	public final LatLng farLeft;
	public final LatLng nearRight;

	public VisibleRegion(LatLng farLeft, LatLng nearRight) {
		this.farLeft = farLeft;
		this.nearRight = nearRight;
	}
}
