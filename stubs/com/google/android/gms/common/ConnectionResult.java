package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Play services' connection result: the error code of a failed connection and, when
 * the user can fix it, the screen (an activity intent) that does so.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int INVALID_ACCOUNT = 5;
	public static final int RESOLUTION_REQUIRED = 6;

	private final int mCode;
	private final Intent mResolution;

	public ConnectionResult(int code, Intent resolution) {
		mCode = code;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mCode;
	}

	/** True when a screen can resolve the error. */
	public boolean hasResolution() {
		return mResolution != null;
	}

	/** Starts the resolving screen for a result with the given request code. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (mResolution != null) {
			activity.startActivityForResult(mResolution, requestCode);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{code=" + mCode + ", resolution=" + mResolution + "}";
	}
}
