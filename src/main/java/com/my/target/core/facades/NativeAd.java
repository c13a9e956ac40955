package com.my.target.core.facades;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.core.controllers.VideoController;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;
import com.my.target.core.net.MediaLoader;
import com.my.target.core.utils.Poller$Check;
import com.my.target.nativeads.banners.NativePromoCard;
import com.my.target.nativeads.views.PromoCardRecyclerView;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Native ad: loads the "native" section's banner with its images, then follows the view the app
 * registers for it (clicks, visibility, promo cards, video).
 */
public final class NativeAd extends AdLoader {

	private static final long POLL_INTERVAL = 500;

	final Context context;
	NativeAdListener<NativeAd> listener;
	ImageBanner banner;
	boolean isShown;
	HashSet<NativePromoCard> visibleCards;
	WeakReference<View> viewWeakReference;
	WeakReference<PromoCardRecyclerView> promoCardRecyclerViewWeakReference;
	VideoController nativeAdVideoController;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Poller$Check visibilityCheck = new NativeAd$4(this);
	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (!visibilityCheck.check()) handler.postDelayed(this, POLL_INTERVAL);
		}
	};

	public NativeAd(Context context) {
		this.context = context;
	}

	public void setListener(NativeAdListener<NativeAd> listener) {
		this.listener = listener;
	}

	public ImageBanner getBanner() {
		return banner;
	}

	@Override
	void onLoad(AdData data) {
		Section section = data.getSection("native");
		if (section == null || section.getBanners().isEmpty()) {
			onLoadError("No ad");
			return;
		}
		banner = (ImageBanner) section.getBanners().get(0);
		MediaLoader.getInstance().load(banner.getMedia(), context, new NativeAd$2(this));
	}

	void doLoadSuccess() {
		if (banner.getVideoBanner() != null) nativeAdVideoController = new VideoController(new NativeAd$1(this));
		if (listener != null) listener.onLoad(this);
	}

	@Override
	void onLoadError(String error) {
		if (listener != null) listener.onNoAd(error, this);
	}

	/**
	 * Takes the view that shows the ad, and the view of its promo cards when it has one.
	 */
	public void registerView(View view, PromoCardRecyclerView promoCards) {
		viewWeakReference = new WeakReference<>(view);
		view.setOnClickListener(new NativeAd$5(this));
		visibleCards = new HashSet<>();
		if (promoCards != null) {
			promoCardRecyclerViewWeakReference = new WeakReference<>(promoCards);
			promoCards.setPromoCardListener(new NativeAd$3(this));
		}
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	void handleShow() {
		if (isShown) return;
		isShown = true;
		AdData.trackShow(banner, context);
	}
}
