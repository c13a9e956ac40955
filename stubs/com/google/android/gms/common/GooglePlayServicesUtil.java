package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for Play services' availability check. The services count as available; sAvailability
 * holds another ConnectionResult code when a device without working services is acted out, and
 * every client connection then fails with it. The error resolutions are the screens that fix a
 * service problem (the store page of the services when they are missing or too old, their
 * settings page when they are disabled).
 */
public final class GooglePlayServicesUtil {
	private static int sAvailability = ConnectionResult.SUCCESS;
	private static final String PACKAGE = "com.google.android.gms";

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return sAvailability;
	}

	/** True for the service problems that a screen can fix. */
	public static boolean isUserRecoverableError(int code) {
		return resolution(code) != null;
	}

	/** A dialog naming the problem; its button starts the fixing screen for a result. */
	public static Dialog getErrorDialog(int code, final Activity activity, final int requestCode) {
		final Intent intent = resolution(code);
		String message = code == ConnectionResult.SERVICE_DISABLED ? "Google Play services are disabled."
				: code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ? "Google Play services need an update."
				: "Google Play services are missing.";
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
		if (intent != null) {
			builder.setPositiveButton(code == ConnectionResult.SERVICE_DISABLED ? "Enable" : "Get",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivityForResult(intent, requestCode);
						}
					});
		}
		return builder.create();
	}

	/** The screen that fixes the service problem with this code, or null when none does. */
	private static Intent resolution(int code) {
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
	public static PendingIntent getErrorPendingIntent(int code, Context context, int requestCode) {
		Intent intent = resolution(code);
		return intent == null ? null : PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
