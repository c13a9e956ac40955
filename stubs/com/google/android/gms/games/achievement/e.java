package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of changing an achievement.
 */
public final class e implements Result {
	private final Status mStatus;
	private final String mId;

	public e(Status status, String id) {
		mStatus = status;
		mId = id;
	}

	/** The achievement id. */
	public String a() {
		return mId;
	}

	@Override
	public Status b() {
		return mStatus;
	}
}
