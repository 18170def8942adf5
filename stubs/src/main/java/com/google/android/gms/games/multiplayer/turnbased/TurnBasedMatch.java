package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Games services (not the library): a turn-based match as one player saw
 * it when it was handed out.
 */
public class TurnBasedMatch implements Parcelable {
	public static final int MATCH_STATUS_AUTO_MATCHING = 0;
	public static final int MATCH_STATUS_ACTIVE = 1;
	public static final int MATCH_STATUS_COMPLETE = 2;
	/**
	 * Nothing in TurnBasedMultiplayer ever sets this status, so no match here expires, unlike in
	 * the library.
	 */
	public static final int MATCH_STATUS_EXPIRED = 3;
	public static final int MATCH_STATUS_CANCELED = 4;

	public static final int MATCH_TURN_STATUS_INVITED = 0;
	public static final int MATCH_TURN_STATUS_MY_TURN = 1;
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
	public static final int MATCH_TURN_STATUS_COMPLETE = 3;

	/**
	 * Unlike the library's match, this one has no getter for the pending participant id, so a
	 * caller learns only whether the turn is its own.
	 */
	private final String matchId;
	private final String creatorId;
	private final String lastUpdaterId;
	private final int status;
	private final int turnStatus;
	private final int autoMatchSlots;
	private final boolean canRematch;
	private final byte[] data;
	private final ArrayList<Participant> participants;

	TurnBasedMatch(String matchId, String creatorId, String lastUpdaterId, int status, int turnStatus,
			int autoMatchSlots, boolean canRematch, byte[] data, ArrayList<Participant> participants) {
		this.matchId = matchId;
		this.creatorId = creatorId;
		this.lastUpdaterId = lastUpdaterId;
		this.status = status;
		this.turnStatus = turnStatus;
		this.autoMatchSlots = autoMatchSlots;
		this.canRematch = canRematch;
		this.data = data;
		this.participants = participants;
	}

	public String getMatchId() {
		return matchId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public String getLastUpdaterId() {
		return lastUpdaterId;
	}

	public int getStatus() {
		return status;
	}

	public int getTurnStatus() {
		return turnStatus;
	}

	public int getAvailableAutoMatchSlots() {
		return autoMatchSlots;
	}

	public boolean canRematch() {
		return canRematch;
	}

	/** Null until a turn is taken. */
	public byte[] getData() {
		return data == null ? null : data.clone();
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<>(participants);
	}

	public ArrayList<String> getParticipantIds() {
		ArrayList<String> ids = new ArrayList<>();
		for (Participant participant : participants) {
			ids.add(participant.getParticipantId());
		}
		return ids;
	}

	/** Null when the player is not in the match. */
	public String getParticipantId(String playerId) {
		Participant participant = Participant.of(participants, playerId);
		return participant == null ? null : participant.getParticipantId();
	}

	/** STATUS_LEFT for an id that is not in the match. */
	public int getParticipantStatus(String participantId) {
		return Participant.statusOf(participants, participantId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(matchId);
		dest.writeString(creatorId);
		dest.writeString(lastUpdaterId);
		dest.writeInt(status);
		dest.writeInt(turnStatus);
		dest.writeInt(autoMatchSlots);
		dest.writeInt(canRematch ? 1 : 0);
		dest.writeByteArray(data);
		dest.writeTypedList(participants);
	}

	public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
		public TurnBasedMatch createFromParcel(Parcel in) {
			return new TurnBasedMatch(in.readString(), in.readString(), in.readString(), in.readInt(),
					in.readInt(), in.readInt(), in.readInt() == 1, in.createByteArray(),
					in.createTypedArrayList(Participant.CREATOR));
		}

		public TurnBasedMatch[] newArray(int size) {
			return new TurnBasedMatch[size];
		}
	};
}
