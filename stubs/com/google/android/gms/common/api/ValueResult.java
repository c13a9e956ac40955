package com.google.android.gms.common.api;

/**
 * Stand-in base of the service's results that carry a status and one value.
 */
public class ValueResult<T> implements Result {
	private final Status mStatus;
	private final T mValue;

	public ValueResult(Status status, T value) {
		mStatus = status;
		mValue = value;
	}

	@Override
	public Status getStatus() {
		return mStatus;
	}

	/** The value. */
	public T value() {
		return mValue;
	}
}
