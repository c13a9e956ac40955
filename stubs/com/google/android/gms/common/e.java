package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for Play services' error resolutions: the screen that fixes a service problem (the
 * store page of the services when they are missing or too old, their settings page when they are
 * disabled).
 */
public class e {
	static final String PACKAGE = "com.google.android.gms";

	/** The screen that fixes the service problem with this code, or null when none does. */
	static Intent resolution(int code) {
		switch (code) {
		case ConnectionResult.SERVICE_MISSING:
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
		case ConnectionResult.SERVICE_DISABLED:
			return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + PACKAGE));
		default:
			return null;
		}
	}

	/** A pending intent for the screen that fixes the service problem, or null when none does. */
	public static PendingIntent a(int code, Context context, int requestCode) {
		Intent intent = resolution(code);
		return intent == null ? null : PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
