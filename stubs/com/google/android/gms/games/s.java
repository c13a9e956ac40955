package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading players.
 */
public final class s extends ValueResult<m> {
	s(Status status, m value) {
		super(status, value);
	}
}
