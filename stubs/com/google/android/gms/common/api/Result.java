package com.google.android.gms.common.api;

/**
 * Stand-in for the result of a service call.
 */
public interface Result {
	/** The call's status. */
	Status getStatus();
}
