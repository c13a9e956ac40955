package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of loading the current player's score.
 */
public final class o implements Result {
	private final Status mStatus;
	private final e mValue;

	public o(Status status, e value) {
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
