package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading the achievements.
 */
public final class d extends ValueResult<a_2> {
	public d(Status status, a_2 value) {
		super(status, value);
	}
}
