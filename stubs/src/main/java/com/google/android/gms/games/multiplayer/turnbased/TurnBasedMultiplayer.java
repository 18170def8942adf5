package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Server;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play Games services (not the library): turn-based matches on the Server.
 * Each call's result carries its status and the match as the caller sees it; when a call changes a
 * match, every other joined participant's listener gets the match as it sees it.
 */
public class TurnBasedMultiplayer {

	public interface InitiateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	public interface UpdateMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	public interface LeaveMatchResult extends Result {
		TurnBasedMatch getMatch();
	}

	public interface CancelMatchResult extends Result {
		String getMatchId();
	}

	private static class MatchResult implements InitiateMatchResult, UpdateMatchResult,
			LeaveMatchResult, CancelMatchResult {
		private final Status status;
		private final TurnBasedMatch match;
		private final String matchId;

		MatchResult(int statusCode, TurnBasedMatch match, String matchId) {
			this.status = new Status(statusCode);
			this.match = match;
			this.matchId = matchId;
		}

		public Status getStatus() {
			return status;
		}

		public TurnBasedMatch getMatch() {
			return match;
		}

		public String getMatchId() {
			return matchId;
		}
	}

	/** The live match. pending is whose turn it is; null waits for an automatched player. */
	static class Game {
		final String id;
		final int variant;
		int status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
		byte[] data;
		final ArrayList<Participant> participants = new ArrayList<>();
		String creatorId;
		String lastUpdaterId;
		String pending;
		int slots;
		final Set<String> finished = new HashSet<>();
		String rematchId;

		Game(String id, int variant) {
			this.id = id;
			this.variant = variant;
		}

		Participant add(String playerId, int status) {
			Participant participant = new Participant("p_" + (participants.size() + 1), playerId, status);
			participants.add(participant);
			return participant;
		}

		Participant of(String playerId) {
			return Participant.of(participants, playerId);
		}

		/** A completed match is each player's turn until that player has finished it. */
		TurnBasedMatch view(String playerId) {
			Participant me = of(playerId);
			String myId = me == null ? null : me.getParticipantId();
			int turn;
			if (status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
				turn = finished.contains(myId) ? TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE
						: TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
			} else if (status == TurnBasedMatch.MATCH_STATUS_CANCELED) {
				turn = TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
			} else if (me != null && me.status == Participant.STATUS_INVITED) {
				turn = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
			} else {
				turn = myId != null && myId.equals(pending) ? TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
						: TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
			}
			boolean autoMatching = status == TurnBasedMatch.MATCH_STATUS_ACTIVE && pending == null && slots > 0;
			ArrayList<Participant> copies = new ArrayList<>();
			for (Participant participant : participants) {
				copies.add(participant.copy());
			}
			return new TurnBasedMatch(id, creatorId, lastUpdaterId,
					autoMatching ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : status, turn, slots,
					status == TurnBasedMatch.MATCH_STATUS_COMPLETE && rematchId == null,
					data == null ? null : data.clone(), copies);
		}
	}

	private static Game game(Server server, String matchId) {
		return server.games.get(matchId) instanceof Game game ? game : null;
	}

	private static boolean joined(Game game, Participant me) {
		return me != null && me.status == Participant.STATUS_JOINED
				&& (game.status == TurnBasedMatch.MATCH_STATUS_ACTIVE
						|| game.status == TurnBasedMatch.MATCH_STATUS_COMPLETE);
	}

	/** The caller's result; on success every other joined participant is told. */
	private static MatchResult result(Server server, GoogleApiClient client, Game game, int statusCode) {
		if (game == null) {
			return new MatchResult(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH, null, null);
		}
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			for (Participant participant : game.participants) {
				final OnTurnBasedMatchUpdateReceivedListener listener = server.matchListeners.get(participant.playerId);
				if (participant.status == Participant.STATUS_JOINED
						&& !participant.playerId.equals(client.player()) && listener != null) {
					final TurnBasedMatch match = game.view(participant.playerId);
					server.post(() -> listener.onTurnBasedMatchReceived(match));
				}
			}
		}
		// The match has already changed when this result is built, before the call returns; the
		// library does the work on its servers and delivers the result later through the
		// PendingResult.
		return new MatchResult(statusCode, game.view(client.player()), game.id);
	}

	/**
	 * Automatches the player into a match of the same variant that waits for an automatched
	 * player, giving it the turn; else makes a new match whose turn is the creator's.
	 */
	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
		Server server = Server.of(client);
		// Automatch looks only at variant, status, an open turn and free slots; the library also
		// keeps apart players whose exclusive bit masks share a bit.
		if (config.invitees.isEmpty() && config.autoMatchCriteria != null) {
			for (Object open : server.games.values()) {
				if (open instanceof Game game && game.variant == config.variant
						&& game.status == TurnBasedMatch.MATCH_STATUS_ACTIVE && game.pending == null
						&& game.slots > 0 && game.of(client.player()) == null) {
					game.slots--;
					game.pending = game.add(client.player(), Participant.STATUS_JOINED).getParticipantId();
					return new PendingResult<>(result(server, client, game, GamesStatusCodes.STATUS_OK));
				}
			}
		}
		Game game = new Game(server.newId("match_"), config.variant);
		server.games.put(game.id, game);
		Participant creator = game.add(client.player(), Participant.STATUS_JOINED);
		game.creatorId = creator.getParticipantId();
		game.pending = game.creatorId;
		game.slots = config.autoMatchCriteria == null ? 0
				: config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
		for (String invitee : config.invitees) {
			game.add(invitee, Participant.STATUS_INVITED);
			server.invite(invitee, new Invitation(game.id, creator.copy()));
		}
		return new PendingResult<>(result(server, client, game, GamesStatusCodes.STATUS_OK));
	}

	public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String invitationId) {
		Server server = Server.of(client);
		Game game = game(server, invitationId);
		Participant me = game == null ? null : game.of(client.player());
		int status = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
		if (game != null && game.status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
			status = GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE;
			if (me != null && me.status == Participant.STATUS_INVITED) {
				me.status = Participant.STATUS_JOINED;
				server.accepted(client.player(), invitationId);
				status = GamesStatusCodes.STATUS_OK;
			}
		}
		return new PendingResult<>(result(server, client, game, status));
	}

	/** Only by the player whose turn it is; a null next participant waits for automatch. */
	public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId,
			byte[] matchData, String pendingParticipantId) {
		Server server = Server.of(client);
		Game game = game(server, matchId);
		int status = turnStatus(game, client);
		if (status == GamesStatusCodes.STATUS_OK) {
			// Any matchData is stored, with no size check; the library refuses data larger than
			// its maximum match data size.
			game.data = matchData == null ? null : matchData.clone();
			game.lastUpdaterId = game.pending;
			// Any string is taken as the next participant, even one not in the match, after which
			// no participant can take the turn; the library accepts only a participant of the
			// match or null.
			game.pending = pendingParticipantId;
		}
		return new PendingResult<>(result(server, client, game, status));
	}

	/** OK when the match is active and it is the caller's turn. */
	private static int turnStatus(Game game, GoogleApiClient client) {
		if (game == null || game.status != TurnBasedMatch.MATCH_STATUS_ACTIVE) {
			return GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
		}
		Participant me = game.of(client.player());
		return me != null && me.getParticipantId().equals(game.pending) ? GamesStatusCodes.STATUS_OK
				: GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE;
	}

	/** The player whose turn it is completes the match; then each other player finishes it too. */
	public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
		Server server = Server.of(client);
		Game game = game(server, matchId);
		int status = turnStatus(game, client);
		if (game != null && game.status == TurnBasedMatch.MATCH_STATUS_COMPLETE) {
			Participant me = game.of(client.player());
			status = joined(game, me) && !game.finished.contains(me.getParticipantId())
					? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
		}
		if (status == GamesStatusCodes.STATUS_OK) {
			String myId = game.of(client.player()).getParticipantId();
			game.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
			game.finished.add(myId);
			game.lastUpdaterId = myId;
			game.pending = null;
		}
		return new PendingResult<>(result(server, client, game, status));
	}

	/** Leaves when it is not the caller's turn. */
	public PendingResult<LeaveMatchResult> leaveMatch(GoogleApiClient client, String matchId) {
		Server server = Server.of(client);
		Game game = game(server, matchId);
		Participant me = game == null ? null : game.of(client.player());
		int status = turnStatus(game, client);
		if (status == GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE && joined(game, me)) {
			me.status = Participant.STATUS_LEFT;
			status = GamesStatusCodes.STATUS_OK;
		} else if (status == GamesStatusCodes.STATUS_OK) {
			status = GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_PARTICIPANT_STATE;
		}
		return new PendingResult<>(result(server, client, game, status));
	}

	/** Leaves on the caller's turn, passing it on. */
	public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId,
			String pendingParticipantId) {
		Server server = Server.of(client);
		Game game = game(server, matchId);
		int status = turnStatus(game, client);
		if (status == GamesStatusCodes.STATUS_OK) {
			game.of(client.player()).status = Participant.STATUS_LEFT;
			game.pending = pendingParticipantId;
		}
		return new PendingResult<>(result(server, client, game, status));
	}

	/** Ends an active match for everyone; its open invitations are withdrawn. */
	public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
		Server server = Server.of(client);
		Game game = game(server, matchId);
		Participant me = game == null ? null : game.of(client.player());
		int status = GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
		if (joined(game, me) && game.status == TurnBasedMatch.MATCH_STATUS_ACTIVE) {
			game.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
			server.withdraw(matchId);
			status = GamesStatusCodes.STATUS_OK;
		}
		return new PendingResult<>(result(server, client, game, status));
	}

	/** Once, of a completed match: a new match of the same players whose turn is the caller's. */
	public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
		Server server = Server.of(client);
		Game old = game(server, matchId);
		// Any caller may rematch here, even one who never finished the match or was never in it;
		// the library lets only a participant who has already finished the match create the
		// rematch.
		if (old == null || old.status != TurnBasedMatch.MATCH_STATUS_COMPLETE || old.rematchId != null) {
			return new PendingResult<>(result(server, client, old, old != null && old.rematchId != null
					? GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED
					: GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH));
		}
		Game game = new Game(server.newId("match_"), old.variant);
		server.games.put(game.id, game);
		old.rematchId = game.id;
		game.creatorId = game.add(client.player(), Participant.STATUS_JOINED).getParticipantId();
		game.pending = game.creatorId;
		for (Participant participant : old.participants) {
			if (participant.status == Participant.STATUS_JOINED && game.of(participant.playerId) == null) {
				game.add(participant.playerId, Participant.STATUS_JOINED);
			}
		}
		return new PendingResult<>(result(server, client, game, GamesStatusCodes.STATUS_OK));
	}

	public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
		Server.of(client).matchListeners.put(client.player(), listener);
	}

	public Intent getInboxIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX");
	}

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
			boolean allowAutomatch) {
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
				.putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers)
				.putExtra("allow_automatch", allowAutomatch);
	}
}
