package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Server;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Stand-in for Google Play Games services (not the library): real-time rooms on the Server.
 * Automatch puts a player in an open room of the same variant with a free slot, else opens one.
 * Once no one is still invited and the automatch minimum is met, every joined participant is
 * connected. Messages reach only joined participants.
 */
public class RealTimeMultiplayer {

	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	private int tokens;

	public void create(GoogleApiClient client, final RoomConfig config) {
		Server server = Server.of(client);
		Room room = null;
		// Matching here ignores the criteria's exclusive bit mask; the library never automatches
		// players whose masks share a bit.
		if (config.invitees.isEmpty() && config.autoMatchCriteria != null) {
			for (Object game : server.games.values()) {
				if (game instanceof Room open && open.variant == config.variant && !open.connected
						&& open.autoMatched < open.autoMatchMax && open.of(client.player()) == null) {
					room = open;
					break;
				}
			}
		}
		if (room == null) {
			room = new Room(server.newId("room_"), config);
			server.games.put(room.getRoomId(), room);
		} else {
			room.autoMatched++;
		}
		Participant me = room.add(client.player(), Participant.STATUS_JOINED, config);
		for (String invitee : config.invitees) {
			room.add(invitee, Participant.STATUS_INVITED, null);
			server.invite(invitee, new Invitation(room.getRoomId(), me.copy()));
		}
		final Room created = room.copy();
		server.post(() -> config.updateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, created));
		joined(server, room, me);
	}

	public void join(GoogleApiClient client, final RoomConfig config) {
		Server server = Server.of(client);
		Room room = room(server, config.invitationId);
		Participant me = room == null ? null : room.of(client.player());
		if (me == null || me.status != Participant.STATUS_INVITED) {
			server.post(() -> config.updateListener.onJoinedRoom(
					GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, null));
			return;
		}
		me.status = Participant.STATUS_JOINED;
		room.configs.put(me.getParticipantId(), config);
		server.accepted(client.player(), room.getRoomId());
		final Room joined = room.copy();
		server.post(() -> config.updateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, joined));
		joined(server, room, me);
	}

	private static Room room(Server server, String roomId) {
		return server.games.get(roomId) instanceof Room room ? room : null;
	}

	/**
	 * Only onPeerJoined, onPeerLeft, onPeersDisconnected and onConnectedToRoom reach status
	 * listeners here; the library also reports connecting, automatching, invited peers and
	 * peer-to-peer connections.
	 */
	private static void joined(Server server, Room room, Participant me) {
		final List<String> ids = Collections.singletonList(me.getParticipantId());
		tell(server, room, me, (config, copy) -> config.statusListener.onPeerJoined(copy, ids));
		if (room.connected || room.autoMatched < room.autoMatchMin) {
			return;
		}
		for (Participant participant : room.getParticipants()) {
			if (participant.status == Participant.STATUS_INVITED) {
				return;
			}
		}
		room.connected = true;
		tell(server, room, null, (config, copy) -> {
			config.statusListener.onConnectedToRoom(copy);
			config.updateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, copy);
		});
	}

	/** Posts the call to every joined participant but one. */
	private static void tell(Server server, Room room, Participant except,
			final BiConsumer<RoomConfig, Room> call) {
		final Room copy = room.copy();
		for (Participant participant : room.getParticipants()) {
			final RoomConfig config = room.configs.get(participant.getParticipantId());
			if (participant != except && config != null) {
				server.post(() -> call.accept(config, copy));
			}
		}
	}

	/** The leaver gets onLeftRoom, the others onPeerLeft and onPeersDisconnected. */
	public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
		Server server = Server.of(client);
		Room room = room(server, roomId);
		Participant me = room == null ? null : room.of(client.player());
		if (me != null && me.status == Participant.STATUS_JOINED) {
			me.status = Participant.STATUS_LEFT;
			room.configs.remove(me.getParticipantId());
			if (room.getParticipants().get(0) == me) {
				server.withdraw(roomId);
			}
			final List<String> ids = Collections.singletonList(me.getParticipantId());
			tell(server, room, me, (config, copy) -> {
				config.statusListener.onPeerLeft(copy, ids);
				config.statusListener.onPeersDisconnected(copy, ids);
			});
		}
		server.post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
	}

	/** The callback hears of a failure when the recipient is not joined. */
	public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
			byte[] messageData, String roomId, final String recipientParticipantId) {
		// The token is returned even when sending fails, which only the callback hears of; the
		// library returns REAL_TIME_MESSAGE_FAILED for a message it cannot send.
		final int token = ++tokens;
		final int status = send(client, messageData, roomId, recipientParticipantId);
		if (callback != null) {
			Server.of(client).post(() -> callback.onRealTimeMessageSent(status, token, recipientParticipantId));
		}
		return token;
	}

	public int sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId,
			String recipientParticipantId) {
		return send(client, messageData, roomId, recipientParticipantId);
	}

	private static int send(GoogleApiClient client, byte[] data, String roomId, String to) {
		Server server = Server.of(client);
		Room room = room(server, roomId);
		Participant from = room == null ? null : room.of(client.player());
		final RoomConfig recipient = from == null ? null : room.configs.get(to);
		// Sending works once both sides have joined, even before the room is connected; the
		// library delivers only to connected peers.
		if (from == null || from.status != Participant.STATUS_JOINED || recipient == null) {
			return GamesStatusCodes.STATUS_REAL_TIME_MESSAGE_SEND_FAILED;
		}
		final RealTimeMessage message = new RealTimeMessage(from.getParticipantId(), data.clone());
		server.post(() -> recipient.messageListener.onRealTimeMessageReceived(message));
		return GamesStatusCodes.STATUS_OK;
	}

	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS")
				.putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
	}

	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM")
				.putExtra("room_id", room.getRoomId())
				.putExtra("min_participants_to_start", minParticipantsToStart);
	}
}
