// Stand-in for the MRGS service's log: every line goes to the Android log under the tag "MRGS",
// which is also this stand-in's record of what the game sent.
package ru.mail.mrgservice;

import android.util.Log;

public class MRGSLog {
    public static final String TAG = "MRGS";

    public static void vp(String message) {
        Log.v(TAG, message);
    }
}
