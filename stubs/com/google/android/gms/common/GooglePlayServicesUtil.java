package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for Play services' availability check. The services count as available; sAvailability
 * holds another ConnectionResult code when a device without working services is acted out, and
 * every client connection then fails with it.
 */
public final class GooglePlayServicesUtil {
	private static int sAvailability = ConnectionResult.SUCCESS;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return sAvailability;
	}

	/** True for the service problems that a screen can fix. */
	public static boolean isUserRecoverableError(int code) {
		return e.resolution(code) != null;
	}

	/** A dialog naming the problem; its button starts the fixing screen for a result. */
	public static Dialog getErrorDialog(int code, final Activity activity, final int requestCode) {
		final Intent intent = e.resolution(code);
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
}
