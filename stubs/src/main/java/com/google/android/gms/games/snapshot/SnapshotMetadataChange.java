package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/** Stand-in for Google Play Games services (not the library): a snapshot's new description and cover. */
public class SnapshotMetadataChange {
	String description;
	Bitmap coverImage;

	public static class Builder {
		private final SnapshotMetadataChange change = new SnapshotMetadataChange();

		public Builder setDescription(String description) {
			change.description = description;
			return this;
		}

		public Builder setCoverImage(Bitmap coverImage) {
			change.coverImage = coverImage;
			return this;
		}

		public SnapshotMetadataChange build() {
			return change;
		}
	}
}
