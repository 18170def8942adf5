/*
 * Thin static wrappers over android.util.Log that fix the tag; logEC and logRC use suffixed tags
 * so their messages can be filtered apart. An instance method resolves resource ids by name.
 */
package com.games.apps.main;

import android.content.Context;
import android.util.Log;

/**
 * Logging under the plug-in's tags, and resource lookup by name in the app's own package.
 */
public class Utility {
	private static final String TAG = "GamesPlugin";

	public static void logV(String msg) {
		Log.v(TAG, msg);
	}

	public static void logEC(String msg) {
		Log.d(TAG + ".EC", msg);
	}

	public static void logRC(String msg) {
		Log.d(TAG + ".RC", msg);
	}

	public static void logg(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Returns 0 when the app has no resource of that name and type.
	 */
	public int getIdentifier(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
