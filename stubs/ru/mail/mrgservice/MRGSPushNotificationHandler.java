// Stand-in for the MRGS push receiver: a broadcast with the extras "id", "title" and "message"
// is a remote push; it reaches the delegate given to MRGService.initPush with isLocal false.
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
        if (service != null && service.pushDelegate != null)
            service.pushDelegate.receivedNotification(intent.getIntExtra("id", 0), intent.getStringExtra("title"), intent.getStringExtra("message"), false);
    }
}
