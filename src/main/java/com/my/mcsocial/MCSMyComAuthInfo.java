package com.my.mcsocial;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My.com OAuth tokens and the user they belong to. The expiration date is in Unix seconds. Each
 * string is empty, never null, after construction, load or clear.
 */
class MCSMyComAuthInfo {
	private String mAccessToken;
	private String mRefreshToken;
	private long mExpirationDate;
	private String mUserId;
	private String mUserName;

	private static final String PREFERENCE_NAME = "my.com.mcsocial.authinfo.mycom";
	private static final String PREF_ACCESS_TOKEN = "access_token";
	private static final String PREF_REFRESH_TOKEN = "refresh_token";
	private static final String PREF_EXPIRATION_DATE = "expiration_date";
	private static final String PREF_USER_ID = "user_id";
	private static final String PREF_USER_NAME = "user_name";

	MCSMyComAuthInfo() {
		clear();
	}

	public String accessToken() { return mAccessToken; }
	public String refreshToken() { return mRefreshToken; }
	public long expirationDate() { return mExpirationDate; }
	public String userId() { return mUserId; }
	public String userName() { return mUserName; }

	public void clear() {
		mAccessToken = "";
		mRefreshToken = "";
		mExpirationDate = 0;
		mUserId = "";
		mUserName = "";
	}

	public static void clearSaved(Context context) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Takes the token server's answer; time is the Unix time in seconds when it was asked, so
	 * the token expires "expires_in" seconds after it. An answer without the tokens throws.
	 */
	void setTokenInfo(String response, long time) throws JSONException {
		JSONObject json = new JSONObject(response);
		mAccessToken = json.getString(PREF_ACCESS_TOKEN);
		mRefreshToken = json.getString(PREF_REFRESH_TOKEN);
		mExpirationDate = time + json.getLong("expires_in");
	}

	/**
	 * Takes the token check's answer about the token's owner.
	 */
	void setUserInfo(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		mUserId = json.getString(PREF_USER_ID);
		mUserName = json.optString(PREF_USER_NAME);
	}

	static MCSMyComAuthInfo load(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		MCSMyComAuthInfo ai = new MCSMyComAuthInfo();
		ai.mAccessToken = settings.getString(PREF_ACCESS_TOKEN, "");
		ai.mRefreshToken = settings.getString(PREF_REFRESH_TOKEN, "");
		ai.mExpirationDate = settings.getLong(PREF_EXPIRATION_DATE, 0);
		ai.mUserId = settings.getString(PREF_USER_ID, "");
		ai.mUserName = settings.getString(PREF_USER_NAME, "");
		return ai;
	}

	/**
	 * The tokens and the user id must all be present. A partly saved state counts as logged out.
	 */
	public boolean isValid() {
		return mAccessToken.length() > 0 && mRefreshToken.length() > 0 && mUserId.length() > 0;
	}

	boolean save(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_ACCESS_TOKEN, mAccessToken)
				.putString(PREF_REFRESH_TOKEN, mRefreshToken)
				.putLong(PREF_EXPIRATION_DATE, mExpirationDate)
				.putString(PREF_USER_ID, mUserId)
				.putString(PREF_USER_NAME, mUserName)
				.commit();
	}
}
