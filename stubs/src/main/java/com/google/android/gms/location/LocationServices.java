package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' fused location (not the library): it hands on to Android's
 * LocationManager, whose passive provider sees every location that the device reports.
 */
public final class LocationServices {
	public static final Api API = new Api();
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) Server.of(client).app.getSystemService(Context.LOCATION_SERVICE);
		}

		/** The newest last known location of any provider, or null. */
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager manager = manager(client);
			Location newest = null;
			for (String provider : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
			return newest;
		}

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
				LocationListener listener) {
			android.location.LocationListener update = listener::onLocationChanged;
			listeners.put(listener, update);
			// Interval and priority are ignored and only passive locations arrive, unlike the
			// library, which fetches fixes itself at the requested rate and accuracy.
			manager(client).requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
					request.fastestInterval, 0, update, Looper.getMainLooper());
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			android.location.LocationListener update = listeners.remove(listener);
			if (update != null) {
				manager(client).removeUpdates(update);
			}
		}
	}
}
