package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSAdvertising;

/**
 * Opens the showcase now if it is loaded. Otherwise a flag makes MrgsWrapper$20 open it when
 * loading completes.
 */
final class MrgsWrapper$4 implements Runnable {
    @Override
    public void run() {
        if (MrgsWrapper.mShowcaseLoaded)
        {
            MrgsWrapper.logDebug("OpenShowcase(): loaded, open");
            MRGSAdvertising.getLastInstance().openShowcase();
        }
        else
        {
            MrgsWrapper.logDebug("OpenShowcase(): stil loading, shedule open");
            MrgsWrapper.mWantShowcaseAfterLoad = true;
        }
    }
}
