package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the account side of Play services: the device's Google accounts (Android's
 * AccountManager), the account signed in to the services and those signed out of them, kept in
 * the app's preferences as the services would keep them, and the public id and name each account
 * shows to games and people.
 */
public final class Accounts {
	public static final String TYPE = "com.google";
	/** Action of the sign-in screen; extra KEY_ACCOUNT_NAME carries the account chosen on it. */
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";
	private static final String SIGNED_IN = "signedIn";
	private static final String SIGNED_OUT = "signedOut|";

	private Accounts() {
	}

	public static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("google-play-services", Context.MODE_PRIVATE);
	}

	/** Names of the Google accounts on the device. */
	public static String[] onDevice(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(TYPE);
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	public static boolean isOnDevice(Context context, String name) {
		for (String account : onDevice(context)) {
			if (account.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The signed-in account, or null when none is or it has left the device. */
	public static String signedIn(Context context) {
		String name = prefs(context).getString(SIGNED_IN, null);
		return name != null && isOnDevice(context, name) ? name : null;
	}

	/** Done by the sign-in screen answered RESULT_OK, and by connecting for a named account. */
	public static void signIn(Context context, String name) {
		prefs(context).edit().putString(SIGNED_IN, name).remove(SIGNED_OUT + name).apply();
	}

	/** Ends the sign-in: a client naming the account then needs the sign-in screen again. */
	public static void signOut(Context context, String name) {
		prefs(context).edit().remove(SIGNED_IN).putBoolean(SIGNED_OUT + name, true).apply();
	}

	public static boolean isSignedOut(Context context, String name) {
		return prefs(context).getBoolean(SIGNED_OUT + name, false);
	}

	/** The account's public id: a number derived from its name. */
	public static String idOf(String name) {
		return Long.toString(name.hashCode() & 0xffffffffL);
	}

	/** The device account with this public id, or null. */
	public static String withId(Context context, String id) {
		for (String account : onDevice(context)) {
			if (idOf(account).equals(id)) {
				return account;
			}
		}
		return null;
	}

	/** The shown name: the part before '@', dots as spaces ("john.smith@x" gives "john smith"). */
	public static String displayName(String name) {
		int at = name.indexOf('@');
		return (at < 0 ? name : name.substring(0, at)).replace('.', ' ');
	}

	/** The sign-in screen, listing the device's Google accounts. */
	public static Intent signInIntent() {
		return new Intent(ACTION_SIGN_IN).putExtra(AccountManager.KEY_ACCOUNT_TYPE, TYPE);
	}
}
