package com.google.android.gms.plus.internal;

/**
 * Stand-in for a Plus session: the account it acts for. The in-process service needs none of the
 * scopes, actions and package names it is given.
 */
public final class PlusSession {
	private final String mAccountName;

	public PlusSession(String accountName, String[] scopes, String[] extraScopes, String[] actions,
			String packageName, String callingPackageName, String applicationName, PlusCommonExtras extras) {
		mAccountName = accountName;
	}

	public String getAccountName() {
		return mAccountName;
	}
}
