/*
 * Holds the four Twitter OAuth credential strings and persists them in a private SharedPreferences
 * file under four keys. Instances come only from load, where missing keys read as empty strings,
 * or from fromAccessToken. isValid treats any empty field as logged out, so both a cleared object
 * and an absent saved file are invalid.
 */
package com.my.mcsocial;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

class MCSTwitterAuthInfo {
	public String accessToken() { return mAccessToken; }
	public void clear() {
		// Empty strings instead of null keep isValid callable and make it return false.
		mAccessToken = "";
		mTokenSecret = "";
		mUserId = "";
		mScreenName = "";
	}
	public String screenName() { return mScreenName; }
	public String tokenSecret() { return mTokenSecret; }
	public String userId() { return mUserId; }
	
	public static void clearSaved(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, 
				Context.MODE_PRIVATE);
		// Removes every key in this preference file, and commit writes synchronously.
		settings.edit().clear().commit();
	}
	
	static MCSTwitterAuthInfo fromAccessToken(AccessToken at) {
		MCSTwitterAuthInfo ai = new MCSTwitterAuthInfo();
		ai.mAccessToken = at.getToken();
		ai.mTokenSecret = at.getTokenSecret();
		// Stored as a decimal string, which MCSTwitter parses back with Long.parseLong.
		ai.mUserId = String.valueOf(at.getUserId());
		ai.mScreenName = at.getScreenName();
		
		return ai;
	}
	
	static MCSTwitterAuthInfo load(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, 
				Context.MODE_PRIVATE);
		
		MCSTwitterAuthInfo ai = new MCSTwitterAuthInfo();
		ai.mAccessToken = settings.getString(PREF_ACCESS_TOKEN, "");
		ai.mTokenSecret = settings.getString(PREF_TOKEN_SECRET, "");
		ai.mUserId = settings.getString(PREF_USER_ID, "");
		ai.mScreenName = settings.getString(PREF_SCREEN_NAME, "");
		
		return ai;
	}
	
	/**
	 * All four fields must be non-empty.
	 */
	public boolean isValid() {
		return (mAccessToken.length() > 0) &&
				(mTokenSecret.length() > 0) &&
				(mUserId.length() > 0) &&
				(mScreenName.length() > 0);
	}
	
	boolean save(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFERENCE_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		
		e.putString(PREF_ACCESS_TOKEN, mAccessToken);
		e.putString(PREF_TOKEN_SECRET, mTokenSecret);
		e.putString(PREF_USER_ID, mUserId);
		e.putString(PREF_SCREEN_NAME, mScreenName);
		
		// Returns whether commit wrote the values, which the login path does not check.
		return e.commit();
	}
	
	private String mAccessToken;
	private String mTokenSecret;
	private String mUserId;
	private String mScreenName;
	
	private static final String PREFERENCE_NAME = "my.com.mcsocial.authinfo.twitter";
	private static final String PREF_ACCESS_TOKEN = "access_token";
	private static final String PREF_TOKEN_SECRET = "token_secret";
	private static final String PREF_USER_ID = "user_id";
	private static final String PREF_SCREEN_NAME = "screen_name";
	
	/**
	 * Private, so objects come only from load or fromAccessToken.
	 */
	private MCSTwitterAuthInfo() { }
}
