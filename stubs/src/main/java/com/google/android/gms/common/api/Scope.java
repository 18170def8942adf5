package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not the library): an OAuth scope; none is checked here. */
public final class Scope {
	/**
	 * The uri is not kept, unlike the library's Scope.
	 */
	public Scope(String uri) {
	}
}
