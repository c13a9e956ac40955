package com.google.android.gms.auth;

/**
 * Stand-in for the token error that the user can fix by signing in.
 */
public class UserRecoverableAuthException extends Exception {
	public UserRecoverableAuthException(String message) {
		super(message);
	}
}
