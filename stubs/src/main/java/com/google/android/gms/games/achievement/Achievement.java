package com.google.android.gms.games.achievement;

/** Stand-in for Google Play Games services (not the library): one achievement as a player has it. */
public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String id;
	private final String name;
	private final int totalSteps;
	private final int currentSteps;
	private final boolean unlocked;

	Achievement(String id, String name, int totalSteps, int currentSteps, boolean unlocked) {
		this.id = id;
		this.name = name;
		this.totalSteps = totalSteps;
		this.currentSteps = currentSteps;
		this.unlocked = unlocked;
	}

	public String getAchievementId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		// Always empty here; the library gives the achievement's description.
		return "";
	}

	public int getType() {
		return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public int getCurrentSteps() {
		return currentSteps;
	}

	public int getState() {
		// Never STATE_HIDDEN, which the library also has.
		return unlocked ? STATE_UNLOCKED : STATE_REVEALED;
	}
}
