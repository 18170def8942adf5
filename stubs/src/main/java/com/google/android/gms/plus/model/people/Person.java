package com.google.android.gms.plus.model.people;

import com.google.android.gms.games.Player;

/**
 * Stand-in for Google Play services' Plus person (not the library): it knows the display name and
 * nothing else, so the image, url, age range and birthday are null and the gender is none of the
 * known ones.
 */
public class Person {
	public static final class Gender {
		public static final int MALE = 0;
		public static final int FEMALE = 1;
		public static final int OTHER = 2;
	}

	public interface Image {
		String getUrl();
	}

	public interface AgeRange {
		boolean hasMax();

		int getMax();
	}

	private final String account;

	public Person(String account) {
		this.account = account;
	}

	public String getDisplayName() {
		return new Player(account).getDisplayName();
	}

	public Image getImage() {
		return null;
	}

	public String getUrl() {
		return null;
	}

	public AgeRange getAgeRange() {
		return null;
	}

	public String getBirthday() {
		return null;
	}

	public int getGender() {
		return -1;
	}
}
