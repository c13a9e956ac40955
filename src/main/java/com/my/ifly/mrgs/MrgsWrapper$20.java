package com.my.ifly.mrgs;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSAdvertising.AdvertisingType;
import ru.mail.mrgservice.MRGSAdvertising.LoadDelegate;

/**
 * Preloads the showcase that OpenShowcase opens.
 */
final class MrgsWrapper$20 implements LoadDelegate {
    @Override
    public void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners) {
        MrgsWrapper.logDebug("loadShowcase(): loaded");
        // The flag is set regardless of loadSuccess, so later OpenShowcase calls open at once.
        MrgsWrapper.mShowcaseLoaded = true;

        // A request made during loading is served here once, then cleared.
        if (MrgsWrapper.mWantShowcaseAfterLoad)
        {
            MrgsWrapper.logDebug("loadShowcase(): want open showcase flag, open");
            MrgsWrapper.mWantShowcaseAfterLoad = false;
            MRGSAdvertising.getLastInstance().openShowcase();
        }
    }

    /**
     * With no ad, mShowcaseLoaded stays false and a pending request stays pending.
     */
    @Override
    public void onNoAd(AdvertisingType advertisingType) {
        MrgsWrapper.logDebug("loadShowcase(): loaded, NOADS");
    }

    @Override
    public void onViewComplete(AdvertisingType advertisingType) {

    }
    @Override
    public void onVideoComplete(AdvertisingType advertisingType) {

    }
}
