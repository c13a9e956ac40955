package com.my.ifly.mrgs;

import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSServerData;

/**
 * Server data and promo banner results are only logged, never used.
 */
final class MrgsWrapper$21 implements MRGSServerData.MRGSServerDataDelegate {
    @Override
    public void loadPromoBannersDidFinished(final MRGSMap result) {
        MrgsWrapper.logDebug("loadPromoBannersDidFinished: " + result);
    }

    @Override
    public void loadServerDataDidFinished(final MRGSMap result) {
        MrgsWrapper.logDebug("loadServerDataDidFinished: " + result);
    }
}
