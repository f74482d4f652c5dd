// Stand-in for Yandex MapKit's my-location overlay (not served): once enabled, it hands the device's GPS fixes
// to its listeners as MyLocationItems.
package ru.yandex.yandexmapkit.overlay.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.utils.GeoPoint;

/**
 * Turns GPS updates on and off through setEnabled and passes each fix, as a MyLocationItem, to
 * every listener added; status and provider callbacks do nothing.
 */
public class MyLocationOverlay implements LocationListener {
	private final Context context;
	private final List<OnMyLocationListener> listeners = new ArrayList<OnMyLocationListener>();
	private boolean enabled;

	public MyLocationOverlay(Context context) {
		this.context = context;
	}

	public void setEnabled(boolean enabled) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (enabled && !this.enabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} else if (!enabled) {
			locationManager.removeUpdates(this);
		}
		this.enabled = enabled;
	}

	public void addMyLocationListener(OnMyLocationListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onLocationChanged(Location location) {
		MyLocationItem item = new MyLocationItem(new GeoPoint(location.getLatitude(), location.getLongitude()));
		for (OnMyLocationListener listener : listeners) {
			listener.onMyLocationChange(item);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
