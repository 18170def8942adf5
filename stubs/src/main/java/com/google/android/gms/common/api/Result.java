package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not the library): what a call gives back. */
public interface Result {
	Status getStatus();
}
