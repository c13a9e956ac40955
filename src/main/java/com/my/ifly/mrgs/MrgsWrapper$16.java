package com.my.ifly.mrgs;

import java.util.Collection;

import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSPushNotification;

/**
 * Cancels every local push that MRGS reports, not only those added through AddLocalPush.
 */
final class MrgsWrapper$16 implements Runnable {
    @Override
    public void run() {
        MrgsWrapper.logDebug("Clear all push notifications");
        // Each push is removed by its own id.
        Collection<MRGSPushNotification> lpushes = MRGSLocalPushService.getAllLocalPushes();
        for (MRGSPushNotification pushn : lpushes)
        {
            MRGSLocalPushService.removeLocalPush(pushn.getId());
        }
    }
}
