// Stand-in for the MRGS service itself: keeps the app context and the push delegate, answers the
// server data from what it was given, and records sessions and Google Analytics events in the
// MRGS log instead of sending them.
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MRGService {
    static Context appContext;
    private static MRGService sInstance;
    MRGSPushNotificationHandler.MRGSPushNotificationDelegate pushDelegate;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void service(Activity activity, final MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
        appContext = activity.getApplicationContext();
        sInstance = new MRGService();
        MRGSLog.vp("service " + appId);
        final MRGSMap data = new MRGSMap();
        data.put("appId", appId);
        data.put("time", MRGS.timeUnix());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.loadServerDataDidFinished(data);
            }
        });
    }

    public static MRGService instance() {
        return sInstance;
    }

    /**
     * Like the session and analytics calls, this only writes a line to the MRGS log here, so no
     * cheater report leaves the device.
     */
    public static void markUserAsCheater(int want, int have, String comment) {
        MRGSLog.vp("cheater want=" + want + " have=" + have + " comment=" + comment);
    }

    public void onStart(Activity activity) {
        MRGSLog.vp("session start");
    }

    public void onStop(Activity activity) {
        MRGSLog.vp("session stop");
    }

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        pushDelegate = delegate;
    }

    public void sendGAEvent(String category, String action, String label, long value) {
        MRGSLog.vp("ga event " + category + " " + action + " " + label + " " + value);
    }

    public void sendGAScreen(String name) {
        MRGSLog.vp("ga screen " + name);
    }

    public void sendGASocEvent(String network, String action, String target) {
        MRGSLog.vp("ga social " + network + " " + action + " " + target);
    }

    public void sendGATimings(String category, long interval, String name, String label) {
        MRGSLog.vp("ga timing " + category + " " + interval + " " + name + " " + label);
    }
}
