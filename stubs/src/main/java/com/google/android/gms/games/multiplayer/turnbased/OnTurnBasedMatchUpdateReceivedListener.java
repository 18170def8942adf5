package com.google.android.gms.games.multiplayer.turnbased;

/** Stand-in for Google Play Games services (not the library): hears of a match's changes. */
public interface OnTurnBasedMatchUpdateReceivedListener {
	void onTurnBasedMatchReceived(TurnBasedMatch match);

	void onTurnBasedMatchRemoved(String matchId);
}
