package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services (not the library): a client of the in-process Server. connect
 * signs in with a free "com.google" account of the device, and the outcome reaches the listeners
 * on the main looper.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * The Api and Scope are dropped, so build never fails for want of an API as the library's
		 * does.
		 */
		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	final Server server;
	private final Builder builder;
	private String player;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
		this.server = Server.of(builder.context);
	}

	public void connect() {
		server.post(() -> {
			if (player != null) {
				return;
			}
			player = server.signIn(this);
			if (player == null) {
				ConnectionResult failure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
				for (OnConnectionFailedListener listener : builder.failedListeners) {
					listener.onConnectionFailed(failure);
				}
				return;
			}
			Bundle hint = server.takeHint(player);
			for (ConnectionCallbacks callback : builder.callbacks) {
				callback.onConnected(hint);
			}
		});
	}

	public void disconnect() {
		player = null;
	}

	public boolean isConnected() {
		return player != null;
	}

	/** The signed-in player's id (its account name), or null. */
	public String player() {
		return player;
	}
}
