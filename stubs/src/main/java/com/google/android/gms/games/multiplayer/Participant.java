package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

import java.util.List;

/**
 * Stand-in for Google Play Games services (not the library): a player in a room or match, with an
 * id like "p_1" in join order.
 */
public class Participant implements Parcelable {
	public static final int STATUS_INVITED = 1;
	public static final int STATUS_JOINED = 2;
	public static final int STATUS_LEFT = 4;

	private final String participantId;
	/**
	 * playerId and status are open fields here, and the multiplayer stubs change status in place;
	 * the library's Participant is an interface read only through getters.
	 */
	public final String playerId;
	public int status;

	public Participant(String participantId, String playerId, int status) {
		this.participantId = participantId;
		this.playerId = playerId;
		this.status = status;
	}

	public String getParticipantId() {
		return participantId;
	}

	public String getDisplayName() {
		return new Player(playerId).getDisplayName();
	}

	public int getStatus() {
		return status;
	}

	/** That player's participant in the list, or null. */
	public static Participant of(List<Participant> participants, String playerId) {
		for (Participant participant : participants) {
			if (participant.playerId.equals(playerId)) {
				return participant;
			}
		}
		return null;
	}

	/** That participant's status in the list; STATUS_LEFT for an id that is not there. */
	public static int statusOf(List<Participant> participants, String participantId) {
		for (Participant participant : participants) {
			if (participant.participantId.equals(participantId)) {
				return participant.status;
			}
		}
		return STATUS_LEFT;
	}

	/** This participant as it is now, for a room or match handed out. */
	public Participant copy() {
		return new Participant(participantId, playerId, status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(participantId);
		dest.writeString(playerId);
		dest.writeInt(status);
	}

	public static final Creator<Participant> CREATOR = new Creator<Participant>() {
		public Participant createFromParcel(Parcel in) {
			return new Participant(in.readString(), in.readString(), in.readInt());
		}

		public Participant[] newArray(int size) {
			return new Participant[size];
		}
	};
}
