package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSPushNotificationHandler;

/**
 * Handles both remote and local pushes.
 */
final class MrgsWrapper$23 implements MRGSPushNotificationHandler.MRGSPushNotificationDelegate {
    @Override
    public void clickOnNotification(int notificationId, String title, String message, boolean isLocal)
    {
        MrgsWrapper.logDebug("Notify.clickOnNotification(): id=" + notificationId + ", title=" + title + ", msg=" + message + ", isLocal=" + isLocal);
    }

    @Override
    public void receivedNotification(int notificationId, String title, String message, boolean isLocal)
    {
        MrgsWrapper.logDebug("Notify.receivedNotification(): id=" + notificationId + ", title=" + title + ", msg=" + message + ", isLocal=" + isLocal);
        // Only remote pushes received in-app become a toast. Local ones are just logged.
        if ( ! isLocal)
        {
            MrgsWrapper.showToast(title + "\n" + message);
        }
    }
}
