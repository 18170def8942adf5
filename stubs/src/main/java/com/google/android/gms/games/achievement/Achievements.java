package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.content.res.Resources;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Server;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Games services (not the library): the game's achievements are the app's
 * own arrays (ids, names, and above 0 the total steps of an incremental one), kept per player.
 */
public class Achievements {

	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();

		void release();
	}

	private static String[] strings(Server server, String name) {
		Resources res = server.app.getResources();
		return res.getStringArray(res.getIdentifier(name, "array", server.app.getPackageName()));
	}

	private static int[] totals(Server server) {
		Resources res = server.app.getResources();
		return res.getIntArray(res.getIdentifier("achievement_score_array", "array",
				server.app.getPackageName()));
	}

	public void unlock(GoogleApiClient client, String id) {
		if (client.isConnected()) {
			Server.of(client).unlocked.add(client.player() + "/" + id);
		}
	}

	/** Unlocks the achievement once its steps reach the total. */
	public void increment(GoogleApiClient client, String id, int numSteps) {
		if (!client.isConnected()) {
			return;
		}
		Server server = Server.of(client);
		String key = client.player() + "/" + id;
		int steps = server.steps.merge(key, numSteps, Integer::sum);
		String[] ids = strings(server, "achievement_id_array");
		int[] totals = totals(server);
		for (int i = 0; i < ids.length && i < totals.length; i++) {
			if (ids[i].equals(id) && totals[i] > 0 && steps >= totals[i]) {
				server.unlocked.add(key);
			}
		}
	}

	/**
	 * forceReload is ignored; each call builds the list afresh from the app's arrays and the
	 * Server's maps.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final List<Achievement> list = new ArrayList<>();
		Server server = Server.of(client);
		if (client.isConnected()) {
			String[] ids = strings(server, "achievement_id_array");
			String[] names = strings(server, "achievement_name_array");
			int[] totals = totals(server);
			for (int i = 0; i < ids.length; i++) {
				String key = client.player() + "/" + ids[i];
				int total = i < totals.length ? totals[i] : 0;
				int steps = total > 0 ? Math.min(total, server.steps.getOrDefault(key, 0)) : 0;
				list.add(new Achievement(ids[i], names[i], total, steps, server.unlocked.contains(key)));
			}
		}
		final Status status = new Status(client.isConnected() ? GamesStatusCodes.STATUS_OK
				: GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED);
		final AchievementBuffer buffer = new AchievementBuffer(list);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			public Status getStatus() {
				return status;
			}

			public AchievementBuffer getAchievements() {
				return buffer;
			}

			public void release() {
				buffer.close();
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
