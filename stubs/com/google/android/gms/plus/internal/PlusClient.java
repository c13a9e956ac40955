package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Stand-in for the Plus API client of a connected Play services client: its session.
 */
public final class PlusClient {
	private final PlusSession mSession;

	public PlusClient(Context context, Looper looper, ClientSettings settings, PlusSession session,
			GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
		mSession = session;
	}

	public PlusSession getSession() {
		return mSession;
	}
}
