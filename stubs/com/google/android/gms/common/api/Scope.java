package com.google.android.gms.common.api;

/**
 * Stand-in for an OAuth scope that a client asks for.
 */
public final class Scope {
	private final String mUri;

	public Scope(String uri) {
		mUri = uri;
	}

	public String getScopeUri() {
		return mUri;
	}
}
