package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading the achievements.
 */
public final class LoadAchievementsResult extends ValueResult<AchievementBuffer> {
	public LoadAchievementsResult(Status status, AchievementBuffer value) {
		super(status, value);
	}

	public AchievementBuffer getAchievements() {
		return value();
	}
}
