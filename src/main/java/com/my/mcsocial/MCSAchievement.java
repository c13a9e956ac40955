package com.my.mcsocial;

import com.google.android.gms.games.achievement.Achievement;

/**
 * Achievement representation.
 */
public class MCSAchievement {
	private final Achievement mAchievement;

	MCSAchievement(Achievement a) {
		mAchievement = a;
	}

	/** Unique achievement identifier. */
	public String achievementId() {
		return mAchievement.getAchievementId();
	}

	/** Returns completion percent value. Return -1 if completion percent is not available.*/
	public double completionPercent() {
		// The result is a fraction, not a percent. For example, 3 of 4 steps gives 0.75.
		double res = -1;
		if(isIncremental()){
			// Without this check, 0/0 in double arithmetic gives NaN and n/0 gives Infinity.
			if(totalSteps() == 0){
				res = -1;
			} else {
				res = (double)currentSteps() / totalSteps();
			}
		} else {
			// Non-incremental achievements report only 1 when unlocked, or 0 when hidden or
			// revealed.
			res = state() == STATE_UNLOCKED ? 1 : 0;
		}
		return res;
	}

	/* Number of steps completed by user. Incremental achievements only. */
	public int currentSteps() {
		return isIncremental() ? mAchievement.getCurrentSteps() : 0;
	}

	/** Achievement description. */
	public String description() {
		return mAchievement.getDescription();
	}

	/** Returns true if a incremental achievement. */
	public boolean isIncremental() {
		return mAchievement.getType() == Achievement.TYPE_INCREMENTAL;
	}

	/** Achievement name. */
	public String name() {
		return mAchievement.getName();
	}

	/** Returns the achievement state. */
	public int state() {
		return mAchievement.getState();
	}

	/** Total steps required to unlock achievement.
	  * Incremental achievements only.
	 */
	public int totalSteps() {
		return isIncremental() ? mAchievement.getTotalSteps() : 0;
	}

	/** Achievement unlocked */
	public static final int STATE_UNLOCKED = Achievement.STATE_UNLOCKED;

	/** Achievement revealed */
	public static final int STATE_REVEALED = Achievement.STATE_REVEALED;

	/** Achievement hidden */
	public static final int STATE_HIDDEN = Achievement.STATE_HIDDEN;
}
