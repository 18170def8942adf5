package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Server;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Games services (not the library). The inbox Intent carries the player's
 * open invitations ("invitations"), so that the screen can hand one back under EXTRA_INVITATION.
 */
public class Invitations {

	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		Server.of(client).invitationListeners.put(client.player(), listener);
	}

	public Intent getInvitationInboxIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_INVITATIONS").putParcelableArrayListExtra(
				"invitations", new ArrayList<>(Server.of(client).invitations
						.getOrDefault(client.player(), new ArrayList<>())));
	}
}
