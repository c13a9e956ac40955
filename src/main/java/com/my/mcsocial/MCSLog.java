package com.my.mcsocial;

import android.util.Log;

/**
 * Library log. Verbose and info messages are written only in debug mode (MCSConfig.debug());
 * warnings and errors always. A verbose or info message with arguments is a String.format pattern.
 */
public class MCSLog {
    static final String TAG = "MCSocial";

    private static String format(final String message, final Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }

    public static void v(final String message, final Object... args) {
        if (MCSConfig.instance().debug())
            Log.v(TAG, format(message, args));
    }

    public static void i(final String message, final Object... args) {
        if (MCSConfig.instance().debug())
            Log.i(TAG, format(message, args));
    }

    public static void w(final String message) {
        Log.w(TAG, message);
    }

    public static void error(final String message) {
        Log.e(TAG, message);
    }

    public static void error(final String message, final Throwable error) {
        Log.e(TAG, message, error);
    }
}
