package com.my.ifly.mrgs;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.List;

import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSAdvertising.AdvertisingType;
import ru.mail.mrgservice.MRGSAdvertising.LoadDelegate;

/**
 * The fullscreen ad opens as soon as its load completes. With no ad, nothing opens.
 */
class MrgsWrapper$6$1 implements LoadDelegate {
    final MrgsWrapper$6 outer;

    MrgsWrapper$6$1(final MrgsWrapper$6 outer) {
        this.outer = outer;
    }

    @Override
    public void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners) {
        MrgsWrapper.logDebug("OpenFullscreen(): loaded");
        MRGSAdvertising.getLastInstance().openFullscreen();
    }

    @Override
    public void onNoAd(AdvertisingType advertisingType) {
        MrgsWrapper.logDebug("OpenFullscreen(): loaded, NOADS");
    }

    /**
     * The ad is released once viewed, so the next OpenFullscreen loads a fresh one.
     */
    @Override
    public void onViewComplete(AdvertisingType advertisingType) {
        MrgsWrapper.logDebug("OpenFullscreen(): closed");
        MRGSAdvertising.getLastInstance().releaseFullscreen();
    }
    @Override
    public void onVideoComplete(AdvertisingType advertisingType) {
        MrgsWrapper.logDebug("OpenFullscreen(): video completed");
    }
}
