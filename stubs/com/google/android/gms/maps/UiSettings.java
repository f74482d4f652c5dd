// Stand-in for Google Maps' UiSettings: keeps the flags the project sets.
package com.google.android.gms.maps;

public class UiSettings {
	public boolean compassEnabled, myLocationButtonEnabled = true, zoomControlsEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
