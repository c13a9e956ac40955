package com.google.android.gms.common.api;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play services client as the app holds it (see GoogleApiClient).
 */
public class p extends GoogleApiClient {
	p(Context context, String accountName, Map<Api<?>, Object> apis, List<Scope> scopes) {
		super(context, accountName, apis, scopes);
	}

	/** Disconnects. */
	public void c() {
		disconnect();
	}
}
