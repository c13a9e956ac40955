package com.google.android.gms.common.api;

/**
 * Stand-in for the status of a finished service call: 0 is success.
 */
public final class Status {
	private final int mCode;

	public Status(int code) {
		mCode = code;
	}

	/** True on success. */
	public boolean isSuccess() {
		return mCode == 0;
	}

	/** The status code. */
	public int getStatusCode() {
		return mCode;
	}
}
