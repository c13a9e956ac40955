package com.google.android.gms.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.Accounts;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Stand-in for the service's OAuth tokens: the signed-in account gets one token per scope, made
 * at random on first use and kept until the access is revoked.
 */
public final class GoogleAuthUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	private GoogleAuthUtil() {
	}

	/** The token of the account for the scope; throws UserRecoverableAuthException unless the account is signed in. */
	public static String getToken(Context context, String accountName, String scope) throws UserRecoverableAuthException {
		if (accountName == null || !accountName.equals(Accounts.signedIn(context))) {
			throw new UserRecoverableAuthException("Account " + accountName + " is not signed in");
		}
		SharedPreferences prefs = Accounts.prefs(context);
		String key = "token|" + accountName + "|" + scope;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
			prefs.edit().putString(key, token).apply();
		}
		return token;
	}

	/** Forgets the account's tokens. */
	public static void revoke(Context context, String accountName) {
		SharedPreferences prefs = Accounts.prefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getKey().startsWith("token|" + accountName + "|")) {
				editor.remove(entry.getKey());
			}
		}
		editor.apply();
	}
}
