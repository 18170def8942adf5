package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Server;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games services (not the library): each player's best score per board.
 * A board's screen Intent carries its id ("leaderboard_id") and its scores, best first, as
 * "name: score" ("scores").
 */
public class Leaderboards {

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (client.isConnected()) {
			// Always keeps the larger score; the library keeps the better one by the board's own
			// order, which can put smaller scores first.
			Server.of(client).scores.computeIfAbsent(leaderboardId, k -> new HashMap<>())
					.merge(client.player(), score, Math::max);
		}
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		ArrayList<String> rows = new ArrayList<>();
		Server.of(client).scores.getOrDefault(leaderboardId, new HashMap<>()).entrySet().stream()
				.sorted(Map.Entry.<String, Long>comparingByValue().reversed())
				.forEach(e -> rows.add(new Player(e.getKey()).getDisplayName() + ": " + e.getValue()));
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("leaderboard_id", leaderboardId).putStringArrayListExtra("scores", rows);
	}
}
