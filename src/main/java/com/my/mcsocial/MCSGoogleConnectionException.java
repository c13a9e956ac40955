package com.my.mcsocial;

import com.google.android.gms.common.ConnectionResult;

/**
 * Exception is throw in case of GooglePlayServices connection problem.
 */
public class MCSGoogleConnectionException extends MCSocialException{
	private ConnectionResult mResult;
	
	MCSGoogleConnectionException(ConnectionResult r) {
		// The Play Services error code becomes the exception code, and the ConnectionResult text
		// becomes the message.
		super(r.getErrorCode(), r.toString());
		mResult = r;
	}
	
	ConnectionResult connectionResult() {
		return mResult;
	}
	
	/** Returns true if Google Play Services conneciton refused due to service problem. */
	public boolean isServiceProblem() {
		// Only these three codes count as a service problem. All other errors return false.
		switch(mResult.getErrorCode()){
		case ConnectionResult.SERVICE_DISABLED:
		case ConnectionResult.SERVICE_MISSING:
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			return true;
		default:
			return false;
		}
	}
}
