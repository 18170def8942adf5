package com.google.android.gms.games.multiplayer;

/** Stand-in for Google Play Games services (not the library): hears of invitations. */
public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);

	void onInvitationRemoved(String invitationId);
}
