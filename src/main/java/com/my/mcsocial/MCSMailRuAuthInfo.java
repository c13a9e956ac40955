package com.my.mcsocial;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mail.Ru OAuth tokens. The expiration date is in Unix seconds. Each string is empty, never null,
 * after load or clear.
 */
class MCSMailRuAuthInfo {
	public String accessToken() { return mAccessToken; }
	public String refreshToken() { return mRefreshToken; }
	public String userId() { return mUserId; }
	public long expirationDate() { return mExpirationDate; }

	public void clear() {
		mAccessToken = "";
		mRefreshToken = "";
		mUserId = "";
		mExpirationDate = 0;
	}

	public static void clearSaved(Context context) {
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * The tokens come in the fragment of the callback URL, for example
	 * "...success.html#access_token=a&refresh_token=r&expires_in=86400&x_mailru_vid=1".
	 * Returns null when the fragment lacks any of them (e.g. "#error=access_denied").
	 */
	static MCSMailRuAuthInfo fromSuccessUrl(String url) {
		Uri uri = Uri.parse(url.replace('#', '?'));
		try {
			return create(uri.getQueryParameter(PREF_ACCESS_TOKEN), uri.getQueryParameter(PREF_REFRESH_TOKEN),
					uri.getQueryParameter("x_mailru_vid"), Long.parseLong(uri.getQueryParameter("expires_in")));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Parses the token server's answer; an answer without the tokens (an error) throws.
	 */
	static MCSMailRuAuthInfo fromJSON(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		return create(json.getString(PREF_ACCESS_TOKEN), json.getString(PREF_REFRESH_TOKEN),
				json.getString("x_mailru_vid"), json.getLong("expires_in"));
	}

	private static MCSMailRuAuthInfo create(String accessToken, String refreshToken, String userId, long expiresIn) {
		MCSMailRuAuthInfo ai = new MCSMailRuAuthInfo();
		ai.mAccessToken = accessToken;
		ai.mRefreshToken = refreshToken;
		ai.mUserId = userId;
		ai.mExpirationDate = System.currentTimeMillis() / 1000 + expiresIn;
		return ai.mAccessToken != null && ai.mRefreshToken != null && ai.mUserId != null && ai.isValid() ? ai : null;
	}

	static MCSMailRuAuthInfo load(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		MCSMailRuAuthInfo ai = new MCSMailRuAuthInfo();
		ai.mAccessToken = settings.getString(PREF_ACCESS_TOKEN, "");
		ai.mRefreshToken = settings.getString(PREF_REFRESH_TOKEN, "");
		ai.mUserId = settings.getString(PREF_USER_ID, "");
		ai.mExpirationDate = settings.getLong(PREF_EXPIRATION_DATE, 0);
		return ai;
	}

	/**
	 * All values must be present. A partly saved state counts as logged out.
	 */
	public boolean isValid() {
		return mAccessToken.length() > 0 && mRefreshToken.length() > 0 && mUserId.length() > 0 && mExpirationDate > 0;
	}

	boolean save(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString(PREF_ACCESS_TOKEN, mAccessToken)
				.putString(PREF_REFRESH_TOKEN, mRefreshToken)
				.putString(PREF_USER_ID, mUserId)
				.putLong(PREF_EXPIRATION_DATE, mExpirationDate)
				.commit();
	}

	private String mAccessToken;
	private String mRefreshToken;
	private String mUserId;
	private long mExpirationDate;

	private static final String PREFERENCE_NAME = "my.com.mcsocial.authinfo.mailru";
	private static final String PREF_ACCESS_TOKEN = "access_token";
	private static final String PREF_REFRESH_TOKEN = "refresh_token";
	private static final String PREF_USER_ID = "user_id";
	private static final String PREF_EXPIRATION_DATE = "expiration_date";

	private MCSMailRuAuthInfo() { }
}
