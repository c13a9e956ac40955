package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading the leaderboards.
 */
public final class n extends ValueResult<b_2> {
	public n(Status status, b_2 value) {
		super(status, value);
	}
}
