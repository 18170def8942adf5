package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services (not the library): the stand-in works out each result when
 * called; a callback gets it later on the main looper, await at once.
 */
public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}

	/**
	 * Returns at once, ignoring the timeout; the library waits.
	 */
	public R await(long time, TimeUnit unit) {
		return result;
	}
}
