/*
 * Wraps the Play Games Snapshots API in two asynchronous calls that report back only through
 * listeners. Each call opens the snapshot, and its result callback carries on the work. Saving
 * writes the bytes and then commits with metadata in a second callback, while loading reads all
 * bytes and turns them into text. Failures to open, commit or read are logged or dropped, so a
 * caller waiting on its listener gets no call at all when something fails.
 */
package com.games.apps.main;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Saves and loads a game as a named Play Games snapshot. Each listener is called only when its
 * snapshot was written or read.
 */
public class GameState {

	public interface GameLoadListener {
		public void onGameLoadListener(String data);
	}

	public interface GameSavedListener {
		public void onGameSavedListener();
	}

	/**
	 * Shared gate for both open callbacks. Any status other than STATUS_OK is logged with its
	 * numeric code and ends that flow before getSnapshot is touched.
	 */
	private static boolean opened(Snapshots.OpenSnapshotResult result) {
		if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
			return true;
		}
		Utility.logEC("snapshot not opened:" + result.getStatus().getStatusCode());
		return false;
	}

	/**
	 * Opens the named snapshot, creating it when missing, writes the bytes, and commits it with the
	 * description and cover image.
	 */
	public void writeSnapshot(Activity activity, final GoogleApiClient client,
			String snapshotName, final byte[] data, final Bitmap coverImage,
			final String description, final GameSavedListener listener) {
		// The true flag asks for the snapshot to be created when the name is new, so the first
		// save into a slot can succeed.
		Games.Snapshots.open(client, snapshotName, true).setResultCallback(
				new ResultCallback<Snapshots.OpenSnapshotResult>() {
					@Override
					public void onResult(Snapshots.OpenSnapshotResult result) {
						if (!opened(result)) {
							return;
						}
						Snapshot snapshot = result.getSnapshot();
						snapshot.getSnapshotContents().writeBytes(data);
						SnapshotMetadataChange change = new SnapshotMetadataChange.Builder()
								.setDescription(description).setCoverImage(coverImage).build();
						Games.Snapshots.commitAndClose(client, snapshot, change).setResultCallback(
								new ResultCallback<Snapshots.CommitSnapshotResult>() {
									@Override
									public void onResult(Snapshots.CommitSnapshotResult result) {
										// A failed commit is dropped silently: the listener is not
										// called and nothing is logged.
										if (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
											listener.onGameSavedListener();
										}
									}
								});
					}
				});
	}

	/**
	 * Hands the named snapshot's contents to the listener as text. A missing snapshot gives
	 * nothing.
	 */
	public void loadFromSnapshot(Activity activity, GoogleApiClient client,
			String snapshotName, final GameLoadListener listener) {
		// False means a name that was never saved is not created, so opening it fails in opened()
		// and the listener is never called.
		Games.Snapshots.open(client, snapshotName, false).setResultCallback(
				new ResultCallback<Snapshots.OpenSnapshotResult>() {
					@Override
					public void onResult(Snapshots.OpenSnapshotResult result) {
						if (!opened(result)) {
							return;
						}
						try {
							// new String(byte[]) decodes with the platform default charset, so
							// text round-trips only if the saved bytes used that same charset. The
							// catch also swallows any exception thrown inside the listener and
							// logs it as a read failure.
							listener.onGameLoadListener(new String(result.getSnapshot()
									.getSnapshotContents().readFully()));
						} catch (Exception e) {
							Utility.logEC("snapshot not read:" + e.getLocalizedMessage());
						}
					}
				});
	}
}
