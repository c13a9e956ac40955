package com.google.android.gms.auth;

/**
 * Stand-in for the token error that the user can fix by signing in.
 */
public class d extends Exception {
	public d(String message) {
		super(message);
	}
}
