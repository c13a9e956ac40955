package com.my.mcsocial;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the Google networks' work against one Google API client. The client is built from the
 * builder given to init() and connected when work is added; once it is connected the waiting
 * operations run in the order they were added: UI operations on the main thread, background
 * operations on the queue's worker thread with a main-thread handler. A failed connection goes to
 * every waiting operation, and the next work gets a new client. connectApiClient() connects the
 * current client again (after the user resolved its failure).
 */
class MCSGoogleQueue {
	interface GoogleOperation {
		void onConnectionFailed(ConnectionResult result);
		void onError(MCSocialException e);
	}

	/** Runs on the main thread. */
	interface GoogleUIOperation extends GoogleOperation {
		void execute(GoogleApiClient client);
	}

	/** Runs on the queue's worker thread; handler posts to the main thread. */
	interface GoogleBackgroundOperation extends GoogleOperation {
		void execute(GoogleApiClient client, Handler handler);
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<GoogleOperation> mOperations = new ArrayList<GoogleOperation>();
	private GoogleApiClient.Builder mBuilder;
	private GoogleApiClient mClient;
	/** True once mClient's last connection has failed. */
	private boolean mFailed;
	private HandlerThread mWorker;

	private final Runnable mRunOperations = new Runnable() {
		@Override
		public void run() {
			runOperations();
		}
	};

	/** Sets the builder of the client; the current client is disconnected and dropped. */
	synchronized void init(GoogleApiClient.Builder builder) {
		disconnectApiClient();
		mBuilder = builder;
		mClient = null;
		if (!mOperations.isEmpty()) {
			connectApiClient();
		}
	}

	synchronized void add(GoogleOperation operation) {
		mOperations.add(operation);
		if (mClient == null || mFailed) {
			mClient = null;
			connectApiClient();
		} else if (mClient.isConnected()) {
			mMainHandler.post(mRunOperations);
		} else {
			mClient.connect();
		}
	}

	synchronized void connectApiClient() {
		if (mClient == null) {
			final GoogleApiClient client = mBuilder.build();
			client.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle connectionHint) {
					if (client == mClient) {
						runOperations();
					}
				}
			});
			client.registerConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					failOperations(client, result);
				}
			});
			mClient = client;
		}
		mFailed = false;
		mClient.connect();
	}

	synchronized void disconnectApiClient() {
		if (mClient != null) {
			mClient.disconnect();
		}
	}

	/** Drops the waiting operations and ends the worker thread. */
	synchronized void stop() {
		mOperations.clear();
		if (mWorker != null) {
			mWorker.quit();
			mWorker = null;
		}
	}

	/** On the main thread: runs the waiting operations while the client stays connected. */
	private void runOperations() {
		while (true) {
			final GoogleOperation operation;
			final GoogleApiClient client;
			synchronized (this) {
				if (mOperations.isEmpty() || mClient == null || !mClient.isConnected()) {
					return;
				}
				operation = mOperations.remove(0);
				client = mClient;
			}
			if (operation instanceof GoogleUIOperation) {
				try {
					((GoogleUIOperation) operation).execute(client);
				} catch (Exception e) {
					operation.onError(new MCSocialException(e));
				}
			} else {
				worker().post(new Runnable() {
					@Override
					public void run() {
						try {
							((GoogleBackgroundOperation) operation).execute(client, mMainHandler);
						} catch (final Exception e) {
							mMainHandler.post(new Runnable() {
								@Override
								public void run() {
									operation.onError(new MCSocialException(e));
								}
							});
						}
					}
				});
			}
		}
	}

	private void failOperations(GoogleApiClient client, ConnectionResult result) {
		final List<GoogleOperation> failed;
		synchronized (this) {
			if (client != mClient) {
				return;
			}
			mFailed = true;
			failed = new ArrayList<GoogleOperation>(mOperations);
			mOperations.clear();
		}
		for (GoogleOperation operation : failed) {
			operation.onConnectionFailed(result);
		}
	}

	private synchronized Handler worker() {
		if (mWorker == null) {
			mWorker = new HandlerThread("MCSGoogleQueue");
			mWorker.start();
		}
		return new Handler(mWorker.getLooper());
	}
}
