package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Google Play Games services (not the library): the signed-in player. */
public class Players {
	/** Null while signed out. */
	public Player getCurrentPlayer(GoogleApiClient client) {
		return client.isConnected() ? new Player(client.player()) : null;
	}

	public String getCurrentPlayerId(GoogleApiClient client) {
		return client.player();
	}
}
