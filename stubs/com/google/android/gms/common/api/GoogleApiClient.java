package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.Accounts;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the client of Play services. Connecting finds the account to act for: the named
 * one if it is on the device and not signed out, else the signed-in one. Without one the
 * connection fails with SIGN_IN_REQUIRED and the sign-in screen as its resolution; that screen,
 * answered RESULT_OK, signs in the account chosen on it, so this client connected again, or one
 * built later, acts for it. Results reach the listeners on the main thread.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	/**
	 * The builder of a client: its APIs with their options, its scopes and the account it acts
	 * for (none: the signed-in one).
	 */
	public static class Builder {
		private final Context mContext;
		private final Map<Api<?>, Object> mApis = new LinkedHashMap<Api<?>, Object>();
		private final List<Scope> mScopes = new ArrayList<Scope>();
		private String mAccountName;

		public Builder(Context context) {
			mContext = context;
		}

		/** Adds an API with its options. */
		public <O> Builder addApi(Api<O> api, O options) {
			mApis.put(api, options);
			return this;
		}

		/** Adds a scope. */
		public Builder addScope(Scope scope) {
			mScopes.add(scope);
			return this;
		}

		/** Acts for the named account. */
		public Builder setAccountName(String accountName) {
			mAccountName = accountName;
			return this;
		}

		/** Acts for the signed-in account. */
		public Builder useDefaultAccount() {
			mAccountName = null;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mAccountName, new LinkedHashMap<Api<?>, Object>(mApis), new ArrayList<Scope>(mScopes));
		}
	}

	private final Context mContext;
	private final String mAccountName;
	private final Map<Api<?>, Object> mApis;
	private final List<Scope> mScopes;
	private final Map<Api<?>, Object> mClients = new HashMap<Api<?>, Object>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ConnectionCallbacks mCallbacks;
	private OnConnectionFailedListener mFailedListener;
	private String mAccount;
	private boolean mConnecting;

	GoogleApiClient(Context context, String accountName, Map<Api<?>, Object> apis, List<Scope> scopes) {
		mContext = context;
		mAccountName = accountName;
		mApis = apis;
		mScopes = scopes;
	}

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		mFailedListener = listener;
	}

	public Context getContext() {
		return mContext;
	}

	/** The account acted for while connected, else null. */
	public String getAccountName() {
		return mAccount;
	}

	/** The API client built for the API at connection. */
	public Object getClient(Api<?> api) {
		return mClients.get(api);
	}

	public boolean isConnected() {
		return mAccount != null;
	}

	public void connect() {
		if (mAccount == null && !mConnecting) {
			mConnecting = true;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mConnecting) {
						mConnecting = false;
						finishConnect();
					}
				}
			});
		}
	}

	public void disconnect() {
		mConnecting = false;
		mAccount = null;
		mClients.clear();
	}

	private void finishConnect() {
		int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		String account = mAccountName != null ? mAccountName : Accounts.signedIn(mContext);
		if (code == ConnectionResult.SUCCESS) {
			code = mAccountName != null && !Accounts.isOnDevice(mContext, mAccountName) ? ConnectionResult.INVALID_ACCOUNT
					: account == null || Accounts.isSignedOut(mContext, account) ? ConnectionResult.SIGN_IN_REQUIRED : code;
		}
		if (code != ConnectionResult.SUCCESS) {
			if (mFailedListener != null) {
				mFailedListener.onConnectionFailed(new ConnectionResult(code,
						code == ConnectionResult.SIGN_IN_REQUIRED ? Accounts.signInIntent() : null));
			}
			return;
		}
		Accounts.signIn(mContext, account);
		mAccount = account;
		ClientSettings settings = new ClientSettings(account, mScopes);
		for (Map.Entry<Api<?>, Object> api : mApis.entrySet()) {
			mClients.put(api.getKey(), api.getKey().buildClient(mContext, settings, api.getValue()));
		}
		if (mCallbacks != null) {
			mCallbacks.onConnected(null);
		}
	}
}
