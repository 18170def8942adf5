package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the advertising-id service, not the library: the id is a random UUID made once per
 * process.
 */
public class AdvertisingIdClient {
	private static final String ID = UUID.randomUUID().toString();

	/**
	 * Never blocks or throws, unlike the library's call.
	 */
	public static Info getAdvertisingIdInfo(Context context) {
		return new Info();
	}

	public static final class Info {
		public String getId() {
			return ID;
		}
	}
}
