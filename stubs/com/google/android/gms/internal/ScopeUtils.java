package com.google.android.gms.internal;

import com.google.android.gms.common.api.Scope;

import java.util.List;

/**
 * Stand-in for the service's scope helper.
 */
public final class ScopeUtils {
	private ScopeUtils() {
	}

	public static String[] toScopeStrings(List<Scope> scopes) {
		String[] uris = new String[scopes.size()];
		for (int i = 0; i < uris.length; i++) {
			uris[i] = scopes.get(i).getScopeUri();
		}
		return uris;
	}
}
