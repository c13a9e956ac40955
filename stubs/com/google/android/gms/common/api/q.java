package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the builder of a Play services client: its APIs with their options, its scopes and
 * the account it acts for (none: the signed-in one).
 */
public class q {
	private final Context mContext;
	private final Map<Api<?>, Object> mApis = new LinkedHashMap<Api<?>, Object>();
	private final List<Scope> mScopes = new ArrayList<Scope>();
	private String mAccountName;

	public q(Context context) {
		mContext = context;
	}

	/** Adds an API with its options. */
	public <O> q a(Api<O> api, O options) {
		mApis.put(api, options);
		return this;
	}

	/** Adds a scope. */
	public q a(Scope scope) {
		mScopes.add(scope);
		return this;
	}

	/** Acts for the named account. */
	public q a(String accountName) {
		mAccountName = accountName;
		return this;
	}

	/** Acts for the signed-in account. */
	public q a() {
		mAccountName = null;
		return this;
	}

	public p build() {
		return new p(mContext, mAccountName, new LinkedHashMap<Api<?>, Object>(mApis), new ArrayList<Scope>(mScopes));
	}
}
