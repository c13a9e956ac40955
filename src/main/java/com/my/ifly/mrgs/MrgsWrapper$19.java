package com.my.ifly.mrgs;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSAdvertising.AdvertisingType;
import ru.mail.mrgservice.MRGSAdvertising.LoadDelegate;

/**
 * Preloads the interstitial that OpenNewShowcase opens.
 */
final class MrgsWrapper$19 implements LoadDelegate
{
    @Override
    public void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners)
    {
        MrgsWrapper.logDebug("loadInterstitial(): loaded");
        // The flag is set regardless of loadSuccess, so later OpenNewShowcase calls open at once.
        MrgsWrapper.mInterstitialLoaded = true;

        // A request made during loading is served here once, then cleared.
        if (MrgsWrapper.mWantInterstitialAfterLoad)
        {
            MrgsWrapper.logDebug("loadInterstitial(): want open interstitial flag, open");
            MrgsWrapper.mWantInterstitialAfterLoad = false;
            MRGSAdvertising.getLastInstance().openInterstitial();
        }
    }

    /**
     * With no ad, mInterstitialLoaded stays false and a pending request stays pending.
     */
    @Override
    public void onNoAd(AdvertisingType advertisingType)
    {
        MrgsWrapper.logDebug("loadInterstitial(): loaded, NOADS");
    }

    @Override
    public void onViewComplete(AdvertisingType advertisingType) {}

    @Override
    public void onVideoComplete(AdvertisingType advertisingType) {}
}
