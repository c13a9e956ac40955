// Stand-in for the MRGS advertising service: loads the showcase, the interstitial and the
// fullscreen ad from the ad library stand-in's data file and shows them over the activity through
// the ad library's engines (showcase: AppwallEngine, interstitial: ImageEngine, fullscreen:
// FullscreenEngine). The ad service itself can't be reached.
package ru.mail.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.my.target.core.async.commands.AsyncCommand;
import com.my.target.core.engines.AppwallEngine;
import com.my.target.core.engines.EngineBase;
import com.my.target.core.engines.EngineListener;
import com.my.target.core.engines.FullscreenEngine;
import com.my.target.core.engines.ImageEngine;
import com.my.target.core.facades.AppwallAd;
import com.my.target.core.facades.ImageInterstitialAd;
import com.my.target.core.facades.InterstitialAd;
import com.my.target.core.facades.InterstitialAdListener;
import com.my.target.core.facades.InterstitialHtmlAd;
import com.my.target.core.models.AdData;
import com.my.target.core.models.MediaData;
import com.my.target.core.models.banners.Banner;
import com.my.target.core.models.banners.HtmlBanner;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;
import com.my.target.core.net.MediaLoader;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class MRGSAdvertising {

    public enum AdvertisingType { SHOWCASE, INTERSTITIAL, FULLSCREEN }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType advertisingType, boolean loadSuccess, List<NativeAppwallBanner> banners);

        void onNoAd(AdvertisingType advertisingType);

        void onViewComplete(AdvertisingType advertisingType);

        void onVideoComplete(AdvertisingType advertisingType);
    }

    /** One kind of ad: who hears of it, the loaded ad and, while it shows, its engine and view. */
    private static final class Slot {
        LoadDelegate delegate;
        Object ad;
        EngineBase engine;
        FrameLayout view;
    }

    private static MRGSAdvertising sLastInstance;
    private final Activity activity;
    private final EnumMap<AdvertisingType, Slot> slots = new EnumMap<>(AdvertisingType.class);
    private String showcaseTitle;
    private boolean showcaseHideStatusBar;
    private boolean fullscreenHideStatusBar;

    private MRGSAdvertising(Activity activity) {
        this.activity = activity;
        for (AdvertisingType type : AdvertisingType.values()) {
            slots.put(type, new Slot());
        }
        activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity paused) {
                for (Slot slot : slots.values()) {
                    if (slot.engine != null) {
                        slot.engine.stopCloseTimer();
                        slot.engine.onPause();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                for (Slot slot : slots.values()) {
                    if (slot.engine != null) slot.engine.onResume();
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle state) {}

            @Override
            public void onActivityStarted(Activity started) {}

            @Override
            public void onActivityStopped(Activity stopped) {}

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle state) {}

            @Override
            public void onActivityDestroyed(Activity destroyed) {}
        });
    }

    public static MRGSAdvertising createInstance(Activity activity) {
        sLastInstance = new MRGSAdvertising(activity);
        return sLastInstance;
    }

    public static MRGSAdvertising getLastInstance() {
        return sLastInstance;
    }

    public void setShowcaseTitle(String title) {
        showcaseTitle = title;
    }

    public void setShowcaseHideStatusBar(boolean hide) {
        showcaseHideStatusBar = hide;
    }

    public void setFullscreenHideStatusBar(boolean hide) {
        fullscreenHideStatusBar = hide;
    }

    public void loadShowcase(LoadDelegate delegate) {
        load(AdvertisingType.SHOWCASE, delegate);
    }

    public void loadInterstitial(LoadDelegate delegate) {
        load(AdvertisingType.INTERSTITIAL, delegate);
    }

    public void loadFullscreen(LoadDelegate delegate) {
        load(AdvertisingType.FULLSCREEN, delegate);
    }

    public void openShowcase() {
        open(AdvertisingType.SHOWCASE);
    }

    public void openInterstitial() {
        open(AdvertisingType.INTERSTITIAL);
    }

    public void openFullscreen() {
        open(AdvertisingType.FULLSCREEN);
    }

    public void closeShowcase() {
        close(AdvertisingType.SHOWCASE);
    }

    public void closeFullscreen() {
        close(AdvertisingType.FULLSCREEN);
    }

    /** Drops the loaded fullscreen ad; the next one has to be loaded again. */
    public void releaseFullscreen() {
        slots.get(AdvertisingType.FULLSCREEN).ad = null;
    }

    /**
     * The ad comes from the data file's section named after the type ("showcase", "interstitial",
     * "fullscreen"); its images are loaded before the delegate hears of it.
     */
    private void load(final AdvertisingType type, final LoadDelegate delegate) {
        final Slot slot = slots.get(type);
        slot.delegate = delegate;
        new AsyncCommand().execute(new AsyncCommand.ExecuteListener() {
            @Override
            public void onExecute(AsyncCommand command, Object result) {
                AdData data = (AdData) result;
                Section section = data != null ? data.getSection(type.name().toLowerCase(Locale.ROOT)) : null;
                if (section == null || section.getBanners().isEmpty()) {
                    delegate.onNoAd(type);
                    return;
                }
                final List<NativeAppwallBanner> banners = new ArrayList<>();
                List<MediaData> media = new ArrayList<>();
                for (Banner banner : section.getBanners()) {
                    if (banner instanceof NativeAppwallBanner) {
                        banners.add((NativeAppwallBanner) banner);
                        media.addAll(((NativeAppwallBanner) banner).getMedia());
                    }
                }
                Banner first = section.getBanners().get(0);
                if (type == AdvertisingType.FULLSCREEN) {
                    final InterstitialHtmlAd ad = new InterstitialHtmlAd((HtmlBanner) first, data, activity);
                    ad.setListener(new InterstitialAdListener() {
                        @Override
                        public void onLoad(InterstitialAd loaded) {
                            slot.ad = ad;
                            delegate.onLoadComplete(type, true, banners);
                        }

                        @Override
                        public void onClick(InterstitialAd clicked) {}

                        @Override
                        public void onDisplay(InterstitialAd displayed) {}
                    });
                    ad.load();
                    return;
                }
                final Object ad = type == AdvertisingType.SHOWCASE ? new AppwallAd(section, data, activity)
                        : new ImageInterstitialAd((ImageBanner) first, data, activity);
                MediaLoader.getInstance().load(media, activity, new MediaLoader.LoadListener() {
                    @Override
                    public void onLoad() {
                        slot.ad = ad;
                        delegate.onLoadComplete(type, true, banners);
                    }
                });
            }
        });
    }

    private void open(final AdvertisingType type) {
        Slot slot = slots.get(type);
        if (slot.ad == null || slot.engine != null) return;
        slot.view = new FrameLayout(activity);
        if (type == AdvertisingType.SHOWCASE) {
            AppwallAd ad = (AppwallAd) slot.ad;
            ad.getSection().setTitle(showcaseTitle);
            slot.engine = new AppwallEngine(ad, slot.view, activity);
        } else if (type == AdvertisingType.INTERSTITIAL) {
            slot.engine = new ImageEngine((ImageInterstitialAd) slot.ad, slot.view, activity);
        } else {
            slot.engine = new FullscreenEngine((InterstitialHtmlAd) slot.ad, slot.view, activity);
        }
        slot.engine.setListener(new EngineListener() {
            @Override
            public void onCloseClick() {
                close(type);
            }

            @Override
            public void onClick(boolean dismiss) {
                if (dismiss) close(type);
            }
        });
        activity.addContentView(slot.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (type == AdvertisingType.SHOWCASE ? showcaseHideStatusBar : fullscreenHideStatusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void close(AdvertisingType type) {
        Slot slot = slots.get(type);
        if (slot.engine == null) return;
        slot.engine.onDestroy();
        slot.engine = null;
        ((ViewGroup) slot.view.getParent()).removeView(slot.view);
        slot.view = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        slot.delegate.onViewComplete(type);
    }
}
