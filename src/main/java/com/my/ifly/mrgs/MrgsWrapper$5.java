package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSAdvertising;

/**
 * Opens the interstitial now if it is loaded. Otherwise a flag makes MrgsWrapper$19 open it when
 * loading completes.
 */
final class MrgsWrapper$5 implements Runnable {
    @Override
    public void run() {
        if (MrgsWrapper.mInterstitialLoaded)
        {
            MrgsWrapper.logDebug("OpenNewShowcase(): loaded, open");
            MRGSAdvertising.getLastInstance().openInterstitial();
        }
        else
        {
            MrgsWrapper.logDebug("OpenNewShowcase(): stil loading, shedule open");
            MrgsWrapper.mWantInterstitialAfterLoad = true;
        }
    }
}
