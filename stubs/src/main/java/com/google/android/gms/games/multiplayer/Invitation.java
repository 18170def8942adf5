/*
 * The library's Invitation is an interface the service fills in; this class holds only an id and
 * an inviter.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play Games services (not the library): an invitation to a room or match,
 * whose id is that room's or match's id.
 */
public class Invitation implements Parcelable {
	private final String invitationId;
	private final Participant inviter;

	public Invitation(String invitationId, Participant inviter) {
		this.invitationId = invitationId;
		this.inviter = inviter;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public Participant getInviter() {
		return inviter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(invitationId);
		inviter.writeToParcel(dest, flags);
	}

	public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
		public Invitation createFromParcel(Parcel in) {
			return new Invitation(in.readString(), Participant.CREATOR.createFromParcel(in));
		}

		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
