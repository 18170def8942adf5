/*
 * Serializes a turn to UTF-8 JSON bytes with persist and rebuilds it with unpersist, so the pair
 * round-trips data and turnCounter. For example, data "x" with counter 2 becomes a JSON object
 * holding "x" under data and 2 under turnCounter.
 */
package com.games.apps.main;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The turn-based match payload: a turn counter and the game's data text, stored as JSON.
 */
public class SkeletonTurn {
	public String data = "";
	public int turnCounter;

	public byte[] persist() {
		try {
			JSONObject json = new JSONObject();
			json.put("data", data);
			json.put("turnCounter", turnCounter);
			return json.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			Utility.logRC("turn not persisted:" + e.getLocalizedMessage());
			// On failure the caller gets null instead of an exception.
			return null;
		}
	}

	/**
	 * A null or unreadable payload gives a fresh turn.
	 */
	public static SkeletonTurn unpersist(byte[] byteArray) {
		SkeletonTurn turn = new SkeletonTurn();
		if (byteArray == null) {
			return turn;
		}
		try {
			JSONObject json = new JSONObject(new String(byteArray, StandardCharsets.UTF_8));
			// Missing keys fall back to "" and 0, so a partial payload still gives a usable turn.
			turn.data = json.optString("data", "");
			turn.turnCounter = json.optInt("turnCounter", 0);
		} catch (Exception e) {
			Utility.logRC("turn not readable:" + e.getLocalizedMessage());
		}
		return turn;
	}
}
