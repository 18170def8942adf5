/*
 * Classifies the device's active network through ConnectivityManager. Both public methods fetch
 * the same NetworkInfo and treat a missing manager or no active network as offline, giving false
 * or "NA".
 */
package com.games.apps.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Reads the active network: whether it is connected and fast, and its type name.
 */
public class Connectivity {

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and this check keeps both callers from throwing; they
		// take their offline branch instead.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * Wifi and ethernet count as fast; a mobile network counts as fast from 3G (UMTS, EVDO, HSPA)
	 * on.
	 */
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return false;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
		case ConnectivityManager.TYPE_ETHERNET:
			return true;
		case ConnectivityManager.TYPE_MOBILE:
			// Only the mobile subtypes listed here count as fast. 2G ones such as GPRS or EDGE,
			// and any subtype not named here, including unknown ones, fall to default and return
			// false.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_NR:
				return true;
			default:
				return false;
			}
		// Any other connected type, such as Bluetooth or VPN, returns false here.
		default:
			return false;
		}
	}

	/**
	 * The active network's type name, such as "WIFI" or "MOBILE", or "NA" when there is none.
	 */
	public static String ConnectedType(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info == null ? "NA" : info.getTypeName();
	}
}
