// Stand-in for the MRGS local push service: keeps the scheduled pushes in process and, while the
// app runs, tells the delegate when one falls due (isLocal true), under the app's label.
package ru.mail.mrgservice;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class MRGSLocalPushService {
    private static final Map<Integer, MRGSPushNotification> sPushes = new LinkedHashMap<Integer, MRGSPushNotification>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static MRGSPushNotificationHandler.MRGSPushNotificationDelegate sDelegate;

    public static void setDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        sDelegate = delegate;
    }

    /** No notification is shown, so no group is ever clicked. */
    public static void setGroupDelegate(MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate delegate) {
    }

    public static synchronized void addLocalPush(final MRGSPushNotification push) {
        removeLocalPush(push.getId());
        sPushes.put(push.getId(), push);
        long delayMs = Math.max(0, push.getUnixTimeStamp() * 1000 - System.currentTimeMillis());
        sHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                synchronized (MRGSLocalPushService.class) {
                    sPushes.remove(push.getId());
                }
                if (sDelegate != null)
                    sDelegate.receivedNotification(push.getId(), title(), push.getMessage(), true);
            }
        }, push, SystemClock.uptimeMillis() + delayMs);
    }

    public static synchronized Collection<MRGSPushNotification> getAllLocalPushes() {
        return new ArrayList<MRGSPushNotification>(sPushes.values());
    }

    public static synchronized void removeLocalPush(int id) {
        MRGSPushNotification push = sPushes.remove(id);
        if (push != null)
            sHandler.removeCallbacksAndMessages(push);
    }

    private static String title() {
        return MRGService.appContext.getApplicationInfo().loadLabel(MRGService.appContext.getPackageManager()).toString();
    }
}
