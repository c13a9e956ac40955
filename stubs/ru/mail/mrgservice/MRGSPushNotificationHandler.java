// Stand-in for the MRGS push receiver: the push service's broadcast with the extras "id",
// "title" and "message" (strings, as the service sends them) is a remote push; it reaches the
// delegate given to MRGService.initPush with isLocal false. A tapped local push's notification
// sends CLICK here, which reaches the local push delegate's clickOnNotification.
package ru.mail.mrgservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class MRGSPushNotificationHandler extends BroadcastReceiver {
    public interface MRGSPushNotificationDelegate {
        void clickOnNotification(int notificationId, String title, String message, boolean isLocal);

        void receivedNotification(int notificationId, String title, String message, boolean isLocal);
    }

    public interface MRGSPushNotificationGroupDelegate {
        void clickOnNotificationGroup(int groupId, List<Integer> notificationIds, boolean isLocal);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MRGService service = MRGService.instance();
        if (MRGSLocalPushService.CLICK.equals(intent.getAction())) {
            if (MRGSLocalPushService.sDelegate != null)
                MRGSLocalPushService.sDelegate.clickOnNotification(intent.getIntExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("message"), true);
        } else if (service != null && service.pushDelegate != null)
            service.pushDelegate.receivedNotification(Integer.parseInt(intent.getStringExtra("id")), intent.getStringExtra("title"), intent.getStringExtra("message"), false);
    }
}
