package com.google.android.gms.location;

/** Stand-in for Google Play services' location (not the library): how often updates come. */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;
	long fastestInterval;
	int priority;

	public LocationRequest setInterval(long millis) {
		// Negative values are kept here, unlike the library, which throws on them.
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
