package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's token cache: keeps the access token, its expiry and the granted
 * permissions in the app's SharedPreferences, so that a login survives a new session.
 */
public class SharedPreferencesTokenCachingStrategy {
    private final SharedPreferences mPrefs;

    public SharedPreferencesTokenCachingStrategy(Context context) {
        mPrefs = context.getSharedPreferences("com.facebook.TokenCache", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no token is stored.
     */
    String loadToken() {
        return mPrefs.getString("token", null);
    }

    long loadExpires() {
        return mPrefs.getLong("expires", 0);
    }

    List<String> loadPermissions() {
        String permissions = mPrefs.getString("permissions", "");
        List<String> list = new ArrayList<String>();
        if (permissions.length() > 0) {
            list.addAll(Arrays.asList(permissions.split(",")));
        }
        return list;
    }

    void save(String token, long expires, List<String> permissions) {
        mPrefs.edit().putString("token", token).putLong("expires", expires)
                .putString("permissions", TextUtils.join(",", permissions)).apply();
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
