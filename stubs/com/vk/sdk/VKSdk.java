// Stand-in for the VK SDK's entry point, in-process: the app id, a plain sign-in dialog and the
// access token it gives, kept in memory until logout.
package com.vk.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

import java.util.UUID;

public class VKSdk {
    private static String sAppId;
    private static volatile String sAccessToken;

    public interface Callback<T> {
        void onResult(T result);

        void onError(VKError error);
    }

    public static void initialize(String appId) {
        sAppId = appId;
    }

    /** Shows the sign-in dialog; allow gives the token, cancel answers error VK_CANCELED. */
    public static void login(Activity activity, final Callback<String> callback, String... scope) {
        new AlertDialog.Builder(activity)
                .setTitle("VK")
                .setMessage("Allow application " + sAppId + " access: " + TextUtils.join(", ", scope) + "?")
                .setPositiveButton("Allow", (dialog, which) -> {
                    sAccessToken = UUID.randomUUID().toString();
                    callback.onResult(sAccessToken);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> callback.onError(new VKError(VKError.VK_CANCELED, "User canceled request")))
                .show();
    }

    public static void logout() {
        sAccessToken = null;
    }

    public static boolean isLoggedIn() {
        return sAccessToken != null;
    }

    public static String getAccessToken() {
        return sAccessToken;
    }
}
