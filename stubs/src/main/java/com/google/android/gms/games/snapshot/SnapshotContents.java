package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in for Google Play Games services (not the library): an open snapshot's bytes. */
public class SnapshotContents {
	private byte[] bytes;

	SnapshotContents(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	/**
	 * This never throws here, unlike the library, where a read can fail.
	 */
	public byte[] readFully() throws IOException {
		return bytes.clone();
	}

	public boolean writeBytes(byte[] content) {
		bytes = content.clone();
		return true;
	}
}
