package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the Google Play Games server, not the service: the state that the stand-in APIs
 * share, one per application, so that two clients in one app meet each other. Players are keyed
 * by their account name; every listener call is posted to the main looper.
 */
public class Server {
	private static final Map<Context, Server> SERVERS = new WeakHashMap<>();

	public final Context app;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<GoogleApiClient> clients = new ArrayList<>();
	private int ids;

	/** "player/achievement id" to the steps taken, and those unlocked. */
	public final Map<String, Integer> steps = new HashMap<>();
	public final Set<String> unlocked = new HashSet<>();
	/** Leaderboard id to each player's best score. */
	public final Map<String, Map<String, Long>> scores = new HashMap<>();
	/** "player/snapshot name" to its contents. */
	public final Map<String, byte[]> snapshots = new HashMap<>();
	public final Map<String, OnInvitationReceivedListener> invitationListeners = new HashMap<>();
	public final Map<String, OnTurnBasedMatchUpdateReceivedListener> matchListeners = new HashMap<>();
	/** Each player's open invitations; those made while it had no listener wait for its connect. */
	public final Map<String, List<Invitation>> invitations = new HashMap<>();
	private final Map<String, Invitation> hints = new HashMap<>();
	/** Rooms and turn-based matches by id. */
	public final Map<String, Object> games = new LinkedHashMap<>();

	private Server(Context app) {
		this.app = app;
	}

	public static synchronized Server of(Context context) {
		Context app = context.getApplicationContext();
		Server server = SERVERS.get(app);
		if (server == null) {
			server = new Server(app);
			SERVERS.put(app, server);
		}
		return server;
	}

	public static Server of(GoogleApiClient client) {
		return client.server;
	}

	public void post(Runnable runnable) {
		main.post(runnable);
	}

	public String newId(String prefix) {
		return prefix + (++ids);
	}

	/** The first "com.google" account that no other connected client holds, or null. */
	String signIn(GoogleApiClient client) {
		clients.remove(client);
		for (Account account : AccountManager.get(app).getAccountsByType("com.google")) {
			boolean held = false;
			for (GoogleApiClient other : clients) {
				held |= other.isConnected() && account.name.equals(other.player());
			}
			if (!held) {
				clients.add(client);
				return account.name;
			}
		}
		return null;
	}

	Bundle takeHint(String player) {
		Invitation invitation = hints.remove(player);
		if (invitation == null) {
			return null;
		}
		Bundle hint = new Bundle();
		hint.putParcelable(Multiplayer.EXTRA_INVITATION, invitation);
		return hint;
	}

	public void invite(String player, final Invitation invitation) {
		invitations.computeIfAbsent(player, k -> new ArrayList<>()).add(invitation);
		final OnInvitationReceivedListener listener = invitationListeners.get(player);
		if (listener == null) {
			hints.put(player, invitation);
		} else {
			post(() -> listener.onInvitationReceived(invitation));
		}
	}

	/** The player has taken up the invitation: it is no longer open. */
	public void accepted(String player, String invitationId) {
		invitations.getOrDefault(player, new ArrayList<>())
				.removeIf(i -> i.getInvitationId().equals(invitationId));
		hints.values().removeIf(i -> i.getInvitationId().equals(invitationId));
	}

	/** The inviter has gone: every open invitation with this id is removed and its invitee told. */
	public void withdraw(final String invitationId) {
		for (Map.Entry<String, List<Invitation>> open : invitations.entrySet()) {
			final OnInvitationReceivedListener listener = invitationListeners.get(open.getKey());
			if (open.getValue().removeIf(i -> i.getInvitationId().equals(invitationId))
					&& listener != null) {
				post(() -> listener.onInvitationRemoved(invitationId));
			}
		}
		hints.values().removeIf(i -> i.getInvitationId().equals(invitationId));
	}
}
