package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGService;

/**
 * Performs InitMrgs on the UI thread.
 */
final class MrgsWrapper$1 implements Runnable {
    final String val$fAppId;
    final String val$fAppSecretKey;
    final Billing.BillingCallbacks val$fBillingCallbacks;

    MrgsWrapper$1(final String appId, final String appSecretKey, final Billing.BillingCallbacks billingCallbacks) {
        this.val$fAppId = appId;
        this.val$fAppSecretKey = appSecretKey;
        this.val$fBillingCallbacks = billingCallbacks;
    }

    @Override
    public void run() {
        // The flag is set before initializing, so later InitMrgs calls are ignored even if this
        // one throws.
        if (!MrgsWrapper.mInitialized) {
            MrgsWrapper.mInitialized = true;
            MrgsWrapper.InitMrgsInternal(this.val$fAppId, this.val$fAppSecretKey, this.val$fBillingCallbacks);
            // Deliver the start that arrived before initialization
            if (MrgsWrapper.mStartCalled) {
                MrgsWrapper.mStartCalled = false;
                MRGService.instance().onStart(MrgsWrapper.mActivity);
            }
        }
    }
}
