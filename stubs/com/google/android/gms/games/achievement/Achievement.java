package com.google.android.gms.games.achievement;

/**
 * Stand-in for an achievement as the signed-in player sees it: its definition from the game's
 * data and the player's state and steps.
 */
public final class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	private final String mId;
	private final String mName;
	private final String mDescription;
	private final int mTotalSteps;
	private final int mState;
	private final int mCurrentSteps;

	public Achievement(String id, String name, String description, int totalSteps, int state, int currentSteps) {
		mId = id;
		mName = name;
		mDescription = description;
		mTotalSteps = totalSteps;
		mState = state;
		mCurrentSteps = currentSteps;
	}

	public String getAchievementId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public int getType() {
		// The type is derived from the step count here, so zero total steps reads as standard;
		// Play Games takes the type from the achievement's definition.
		return mTotalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
	}

	public int getState() {
		return mState;
	}

	public int getCurrentSteps() {
		return mCurrentSteps;
	}

	public int getTotalSteps() {
		return mTotalSteps;
	}
}
