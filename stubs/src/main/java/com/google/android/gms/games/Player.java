package com.google.android.gms.games;

/** Stand-in for Google Play Games services (not the library): a player, named by its account. */
public class Player {
	private final String playerId;

	public Player(String playerId) {
		this.playerId = playerId;
	}

	/** The account name's part before '@'. */
	public String getDisplayName() {
		return playerId.split("@")[0];
	}
}
