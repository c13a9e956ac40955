package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;
import com.google.android.gms.plus.a.a.k;

/**
 * Stand-in for the result of loading people; c() gives them.
 */
public final class d extends ValueResult<k> implements LoadPeopleResult {
	d(Status status, k people) {
		super(status, people);
	}

	@Override
	public k getPersonBuffer() {
		return c();
	}

	@Override
	public void release() {
		c().release();
	}
}
