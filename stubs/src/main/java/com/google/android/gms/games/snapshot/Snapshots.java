package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Server;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.IOException;

/**
 * Stand-in for Google Play Games services (not the library): saved games kept per player and name.
 * A missing one opened without create gives STATUS_SNAPSHOT_NOT_FOUND.
 */
public class Snapshots {

	public interface OpenSnapshotResult extends Result {
		Snapshot getSnapshot();
	}

	public interface CommitSnapshotResult extends Result {
	}

	private static class SnapshotResult implements OpenSnapshotResult, CommitSnapshotResult {
		private final Status status;
		private final Snapshot snapshot;

		SnapshotResult(int statusCode, Snapshot snapshot) {
			this.status = new Status(statusCode);
			this.snapshot = snapshot;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName,
			boolean createIfNotFound) {
		String key = client.player() + "/" + fileName;
		byte[] saved = Server.of(client).snapshots.get(key);
		if (!client.isConnected()) {
			return new PendingResult<>(new SnapshotResult(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
		}
		if (saved == null && !createIfNotFound) {
			return new PendingResult<>(new SnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
		}
		return new PendingResult<>(new SnapshotResult(GamesStatusCodes.STATUS_OK,
				new Snapshot(key, saved == null ? new byte[0] : saved)));
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client,
			Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		try {
			// The metadata change is ignored here, unlike the library, which stores the new
			// description and cover image with the saved game.
			Server.of(client).snapshots.put(snapshot.key, snapshot.getSnapshotContents().readFully());
			return new PendingResult<>(new SnapshotResult(GamesStatusCodes.STATUS_OK, snapshot));
		} catch (IOException e) {
			return new PendingResult<>(new SnapshotResult(GamesStatusCodes.STATUS_INTERNAL_ERROR, snapshot));
		}
	}
}
