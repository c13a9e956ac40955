package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.a.a.k;

/**
 * Stand-in for the result of loading people.
 */
public final class d implements LoadPeopleResult {
	private final Status mStatus;
	private final k mPeople;

	d(Status status, k people) {
		mStatus = status;
		mPeople = people;
	}

	@Override
	public Status b() {
		return mStatus;
	}

	@Override
	public k getPersonBuffer() {
		return mPeople;
	}

	/** The people. */
	public k c() {
		return getPersonBuffer();
	}

	@Override
	public void release() {
		mPeople.c();
	}
}
