package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;

/** Stand-in for Google Play Games services (not the library): how to create a match. */
public class TurnBasedMatchConfig {
	Bundle autoMatchCriteria;
	int variant = -1;
	final ArrayList<String> invitees = new ArrayList<>();

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

		public Builder setAutoMatchCriteria(Bundle criteria) {
			config.autoMatchCriteria = criteria;
			return this;
		}

		public Builder setVariant(int variant) {
			config.variant = variant;
			return this;
		}

		public Builder addInvitedPlayers(ArrayList<String> playerIds) {
			config.invitees.addAll(playerIds);
			return this;
		}

		/**
		 * Hands out the builder's own config, which later setters still change, unlike the
		 * library.
		 */
		public TurnBasedMatchConfig build() {
			return config;
		}
	}
}
