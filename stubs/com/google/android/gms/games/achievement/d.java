package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of loading the achievements.
 */
public final class d implements Result {
	private final Status mStatus;
	private final a_2 mAchievements;

	public d(Status status, a_2 achievements) {
		mStatus = status;
		mAchievements = achievements;
	}

	@Override
	public Status b() {
		return mStatus;
	}

	/** The achievements. */
	public a_2 c() {
		return mAchievements;
	}
}
