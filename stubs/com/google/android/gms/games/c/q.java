package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of submitting a score: the player's score afterwards.
 */
public final class q extends ValueResult<e> {
	public q(Status status, e value) {
		super(status, value);
	}
}
