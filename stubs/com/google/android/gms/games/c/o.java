package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading the current player's score.
 */
public final class o extends ValueResult<e> {
	public o(Status status, e value) {
		super(status, value);
	}
}
