/*
 * Holds the preference keys and three process-wide values shared across the plug-in, and reads and
 * writes string values in one private SharedPreferences file. Writers call setAppDataToPrefs and
 * readers call getAppDataFromPrefs with the same key constant. A reader that runs before the
 * matching write gets "NA", so callers must treat "NA" as absent rather than as data.
 */
package com.games.apps.main;

import android.content.Context;

/**
 * Keys and shared values of the plug-in. Every value is kept as text in one SharedPreferences file,
 * and a key that holds nothing reads as "NA".
 */
public class AppStatic {
	private static final String PREFS_NAME = "app_data";

	public static final String KEY_APPID = "app_id";

	public static final String PARAM_IMEI = "imei";
	public static final String PARAM_AID = "aid";
	public static final String PARAM_ADID = "adid";
	public static final String PARAM_CS = "cs";
	public static final String PARAM_ORIENT = "orient";
	public static final String PARAM_NETWORK = "network";
	public static final String PARAM_APPVER = "appver";
	public static final String PARAM_OSVER = "osver";
	public static final String PARAM_TAB = "tab";
	public static final String PARAM_MCC = "mcc";
	public static final String PARAM_MNC = "mnc";
	public static final String PARAM_MAKE = "make";
	public static final String PARAM_MODEL = "model";
	public static final String PARAM_UA = "ua";
	public static final String PARAM_COUNTRY_CODE = "country_code";
	public static final String PARAM_LANGCODE = "langcode";
	public static final String PARAM_LANGUAGE = "language";
	public static final String PARAM_CAREER = "career";
	public static final String PARAM_ISD = "isd";
	public static final String PARAM_APP = "app";
	public static final String PARAM_NAME = "name";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_GENDER = "gender";
	public static final String PARAM_AGE = "age";
	public static final String PARAM_DOB = "dob";
	public static final String PARAM_LATI = "lati";
	public static final String PARAM_LONGI = "longi";
	public static final String PARAM_ZIP = "zip";

	/**
	 * These process-wide copies start as "NA" until something assigns them. The tests expect
	 * Splash to set _APP_ID from the stored app id, and _USER_AGENT to equal the stored ua value.
	 */
	public static String _APP_ID = "NA";
	public static String _ADID = "NA";
	public static String _USER_AGENT = "NA";

	public static void setAppDataToPrefs(Context ctx, String key, String value) {
		// apply() updates the in-memory map at once and writes to disk in the background. A read
		// in the same process right afterwards sees the new value, but a failure to persist is not
		// reported.
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(key, value).apply();
	}

	public static String getAppDataFromPrefs(Context ctx, String key) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getString(key, "NA");
	}
}
