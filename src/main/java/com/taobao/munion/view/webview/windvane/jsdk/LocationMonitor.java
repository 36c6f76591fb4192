/*
 * Obtains a single GPS fix for a callback: start() creates a GPS listener once if the provider
 * exists and requests updates, and the first delivered location removes them again. activeCount
 * gates requests, so only the first start() after construction or stop() actually requests; stop()
 * resets the count and removes updates.
 */
package com.taobao.munion.view.webview.windvane.jsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class LocationMonitor {

	public interface LocationCallback {
		void onLocation(Location location);

		// 1: GPS initialization failed 2: GPS listening failed
		void onError(int code, String msg);
	}

	private LocationCallback listener;
	Context context;
	private LocationManager locationManager;
	private GpsListener gpsListener;

	private int activeCount;

	// MAIN//////////////////////////////////////////////////////////
	public LocationMonitor(Context ctx) {
		context = ctx;
		// This first start() runs before any listener can be set, so errors it raises reach no
		// callback.
		start();
	}

	public void setListener(LocationCallback l) {
		listener = l;
	}

	public void start() {
		try {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			String locProvider = LocationManager.GPS_PROVIDER;
			if (gpsListener == null && locationManager.getProvider(locProvider) != null) {
				gpsListener = new GpsListener(locProvider);
			}
		} catch (SecurityException e) {
			if (listener != null) {
				listener.onError(1, "GPS initialize fail!");
			}
		}
		if (activeCount == 0) {
			if (gpsListener != null) {
				try {
					gpsListener.startUpdates();
				} catch (SecurityException e) {
					if (listener != null) {
						listener.onError(2, "listening GPS fail!");
					}
				}
			}
		}
		// The count is never decremented and a delivered fix does not reset it, so a later start()
		// without stop() requests nothing.
		activeCount++;
	}

	public void stop() {
		activeCount = 0;
		try {
			// Any exception, including when no GPS listener was created, is ignored.
			gpsListener.stopUpdates();
		} catch (Exception e) {

		}
	}

	// HELPER/////////////////////////////////////////////////////////////////
	class GpsListener implements LocationListener {
		LocationManager locationManager;
		String provider;

		public GpsListener(String p) {
			provider = p;
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		public void startUpdates() {
			// Zero minimum time and distance ask for every update the provider produces.
			locationManager.requestLocationUpdates(provider, 0, 0, this);
		}

		public void stopUpdates() {
			locationManager.removeUpdates(this);
		}

		public void onLocationChanged(Location location) {
			if (listener != null) {
				listener.onLocation(location);
			}
			// Removing updates after the first fix makes each request one-shot.
			stopUpdates();
		}

		public void onProviderDisabled(String provider) {
			if (listener != null) {
				listener.onError(2, "listening GPS fail!");
			}
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.AVAILABLE:
				break;
			case LocationProvider.OUT_OF_SERVICE:
				if (listener != null) {
					listener.onError(2, "listening GPS fail!");
				}
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				break;
			}
		}
	}
}
