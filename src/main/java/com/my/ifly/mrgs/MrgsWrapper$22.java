package com.my.ifly.mrgs;

import java.util.List;

import ru.mail.mrgservice.MRGSPushNotificationHandler;

/**
 * Group clicks are only logged. notificationIds is not read.
 */
final class MrgsWrapper$22 implements MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate {
    @Override
    public void clickOnNotificationGroup(int groupId, List<Integer> notificationIds, boolean isLocal)
    {
        MrgsWrapper.logDebug("Notify.clickOnNotificationGroup(): groupId=" + groupId + ", isLocal=" + isLocal);
    }
}
