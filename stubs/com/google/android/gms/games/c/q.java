package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of submitting a score: the player's score afterwards.
 */
public final class q implements Result {
	private final Status mStatus;
	private final e mValue;

	public q(Status status, e value) {
		mStatus = status;
		mValue = value;
	}

	@Override
	public Status b() {
		return mStatus;
	}

	/** The score. */
	public e c() {
		return mValue;
	}
}
