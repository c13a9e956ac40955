// Stand-in for the MRGS local push service: keeps the scheduled pushes in process and, while the
// app runs, tells the delegate when one falls due (isLocal true), under the app's label, and
// posts its notification; tapping that sends CLICK to the push receiver, which tells the delegate.
package ru.mail.mrgservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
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
    static final String CLICK = "ru.mail.mrgservice.NOTIFICATION_CLICK";
    static MRGSPushNotificationHandler.MRGSPushNotificationDelegate sDelegate;

    public static void setDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        sDelegate = delegate;
    }

    /** Notifications are not grouped, so no group is ever clicked. */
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
                post(push);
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

    private static void post(MRGSPushNotification push) {
        Context context = MRGService.appContext;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("mrgs", "Pushes", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(CLICK, null, context, MRGSPushNotificationHandler.class)
                .putExtra("id", push.getId()).putExtra("title", title()).putExtra("message", push.getMessage());
        manager.notify(push.getId(), new Notification.Builder(context, "mrgs").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title()).setContentText(push.getMessage()).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, push.getId(), click, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
    }

    private static String title() {
        return MRGService.appContext.getApplicationInfo().loadLabel(MRGService.appContext.getPackageManager()).toString();
    }
}
