package com.google.android.gms.common.api;

/** Stand-in for Google Play services (not the library): names an API that a client asks for. */
public final class Api {
}
