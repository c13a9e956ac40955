package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of loading the leaderboards.
 */
public final class n implements Result {
	private final Status mStatus;
	private final b_2 mValue;

	public n(Status status, b_2 value) {
		mStatus = status;
		mValue = value;
	}

	@Override
	public Status b() {
		return mStatus;
	}

	/** The leaderboards. */
	public b_2 c() {
		return mValue;
	}
}
