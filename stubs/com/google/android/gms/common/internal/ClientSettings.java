package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/**
 * Stand-in for the settings an API client is built with: the connected account and the scopes.
 */
public final class ClientSettings {
	private final String mAccountName;
	private final List<Scope> mScopes;

	public ClientSettings(String accountName, List<Scope> scopes) {
		mAccountName = accountName;
		mScopes = scopes;
	}

	public String getAccountName() {
		return mAccountName;
	}

	public List<Scope> getScopes() {
		return mScopes;
	}
}
