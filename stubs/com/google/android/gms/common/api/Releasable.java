package com.google.android.gms.common.api;

/**
 * Stand-in for a result that holds data until it is released.
 */
public interface Releasable {
	void release();
}
