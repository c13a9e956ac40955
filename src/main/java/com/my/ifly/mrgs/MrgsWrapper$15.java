package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSPushNotification;

/**
 * aDelay holds the absolute fire time computed in AddLocalPush, not the relative delay.
 */
final class MrgsWrapper$15 implements Runnable {
    final String aMessage;
    final long aDelay;

    MrgsWrapper$15(final String message, final long fireTime) {
        this.aMessage = message;
        this.aDelay   = fireTime;
    }

    @Override
    public void run()
    {
        // The first push after Init gets id 1. Increments happen only on the UI thread, so they
        // never race.
        ++MrgsWrapper.mLastNotifyId;
        MRGSPushNotification pushn = MRGSPushNotification.create(aMessage, MrgsWrapper.mLastNotifyId, this.aDelay);

        MrgsWrapper.logDebug("Schedule local push at time: " + pushn.getDate() + ", uts=" + pushn.getUnixTimeStamp() + ", msg=" + aMessage);

        MRGSLocalPushService.addLocalPush(pushn);
    }
}
