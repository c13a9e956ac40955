package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of changing an achievement.
 */
public final class UpdateAchievementResult extends ValueResult<String> {
	public UpdateAchievementResult(Status status, String id) {
		super(status, id);
	}

	/** The achievement id. */
	public String getAchievementId() {
		return value();
	}
}
