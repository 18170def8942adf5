package com.google.android.gms.games.snapshot;

/** Stand-in for Google Play Games services (not the library): an open snapshot. */
public class Snapshot {
	final String key;
	private final SnapshotContents contents;

	Snapshot(String key, byte[] bytes) {
		this.key = key;
		this.contents = new SnapshotContents(bytes);
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
