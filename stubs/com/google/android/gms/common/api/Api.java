package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.ClientSettings;

/**
 * Stand-in for a service API that a client is built with. An API with a client builder gets its
 * own API client, built once the connection knows the account.
 */
public final class Api<O> {
	public interface ClientBuilder<C, O> {
		int getPriority();

		C buildClient(Context context, Looper looper, ClientSettings settings, O options,
				GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener);
	}

	private final ClientBuilder<?, O> mBuilder;

	public Api(ClientBuilder<?, O> builder) {
		mBuilder = builder;
	}

	@SuppressWarnings("unchecked")
	Object buildClient(Context context, ClientSettings settings, Object options) {
		return mBuilder == null ? null
				: mBuilder.buildClient(context, Looper.getMainLooper(), settings, (O) options, null, null);
	}
}
