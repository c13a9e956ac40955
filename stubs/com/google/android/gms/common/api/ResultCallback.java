package com.google.android.gms.common.api;

/**
 * Stand-in for the callback that receives a service call's result on the main thread.
 */
public interface ResultCallback<R> {
	void onResult(R result);
}
