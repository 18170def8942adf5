package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (not the library): why a connection failed. Signing in is the
 * only resolution, an Intent started for result.
 */
public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Only SIGN_IN_REQUIRED resolves here; the library checks for a resolution intent.
	 */
	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			throw new IntentSender.SendIntentException("no resolution for " + errorCode);
		}
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
	}
}
