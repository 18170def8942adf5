/*
 * Unlike the library's Room, this one reports no room status, creator, variant or automatch
 * criteria to its callers.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games services (not the library): a real-time room. The Server keeps
 * the live room; listeners get a copy of it as it was when they were told.
 */
public class Room {
	private final String roomId;
	final int variant;
	final int autoMatchMin;
	final int autoMatchMax;
	int autoMatched;
	boolean connected;
	private final ArrayList<Participant> participants = new ArrayList<>();
	/** Each joined participant's config, by participant id. */
	final Map<String, RoomConfig> configs = new HashMap<>();

	Room(String roomId, RoomConfig config) {
		this.roomId = roomId;
		this.variant = config.variant;
		Bundle criteria = config.autoMatchCriteria;
		this.autoMatchMin = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS);
		this.autoMatchMax = criteria == null ? 0 : criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
	}

	Participant add(String playerId, int status, RoomConfig config) {
		Participant participant = new Participant("p_" + (participants.size() + 1), playerId, status);
		participants.add(participant);
		if (config != null) {
			configs.put(participant.getParticipantId(), config);
		}
		return participant;
	}

	Participant of(String playerId) {
		return Participant.of(participants, playerId);
	}

	Room copy() {
		Room copy = new Room(roomId, RoomConfig.builder(null).setVariant(variant).build());
		for (Participant participant : participants) {
			copy.participants.add(participant.copy());
		}
		return copy;
	}

	public String getRoomId() {
		return roomId;
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<>(participants);
	}

	/** Null when the player is not in the room. */
	public String getParticipantId(String playerId) {
		Participant participant = of(playerId);
		return participant == null ? null : participant.getParticipantId();
	}

	/** STATUS_LEFT for an id that is not in the room. */
	public int getParticipantStatus(String participantId) {
		return Participant.statusOf(participants, participantId);
	}
}
