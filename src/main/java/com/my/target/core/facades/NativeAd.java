/*
 * Loading goes from load() to onLoad, which takes the first banner of the "native" section and
 * loads its media; only after that does doLoadSuccess tell the listener. registerView attaches
 * click and promo-card listeners and starts a main-thread poll every 500 ms that runs
 * VisibilityCheck until it reports done. The show is tracked once through the isShown flag. With a
 * video banner, polling continues after the show so that playback follows visibility.
 * VideoEventListener turns each playback event into a tracking call.
 */
package com.my.target.core.facades;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.core.Logger;
import com.my.target.core.controllers.VideoController;
import com.my.target.core.models.AdData;
import com.my.target.core.models.ProgressStat;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;
import com.my.target.core.net.MediaLoader;
import com.my.target.core.utils.Poller;
import com.my.target.nativeads.banners.NativePromoCard;
import com.my.target.nativeads.views.PromoCardRecyclerView;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Native ad: loads the "native" section's banner with its images, then follows the view the app
 * registers for it (clicks, visibility, promo cards, video).
 */
public final class NativeAd extends AdLoader {

	/**
	 * Milliseconds between visibility checks while the poll keeps rescheduling itself.
	 */
	private static final long POLL_INTERVAL = 500;

	final Context context;
	NativeAdListener<NativeAd> listener;
	ImageBanner banner;
	/**
	 * Set only by handleShow. It limits show tracking to one per NativeAd, and promo-card shows
	 * are tracked only after it is set.
	 */
	boolean isShown;
	/**
	 * Promo cards already tracked as shown. Each registerView replaces the set, so after
	 * re-registration a card can be tracked again.
	 */
	HashSet<NativePromoCard> visibleCards;
	/**
	 * Held weakly so the ad does not keep the app's view alive. Once the view is collected, the
	 * next check ends polling and stops any video.
	 */
	WeakReference<View> viewWeakReference;
	WeakReference<PromoCardRecyclerView> promoCardRecyclerViewWeakReference;
	/**
	 * Non-null only when the banner has a video banner. While it exists, polling does not end at
	 * the show, so playback can follow the view on screen.
	 */
	VideoController nativeAdVideoController;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Poller.Check visibilityCheck = new VisibilityCheck(this);
	/**
	 * Reposts itself while check() returns false and stops rescheduling once it returns true. It
	 * runs on the main looper, where the views are read.
	 */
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
		// Only the first banner is used. A missing or empty section is reported as "No ad" through
		// onLoadError.
		Section section = data.getSection("native");
		if (section == null || section.getBanners().isEmpty()) {
			onLoadError("No ad");
			return;
		}
		banner = (ImageBanner) section.getBanners().get(0);
		// The app hears of the load only when MediaLoadListener calls doLoadSuccess after the
		// media has loaded.
		MediaLoader.getInstance().load(banner.getMedia(), context, new MediaLoadListener(this));
	}

	void doLoadSuccess() {
		// The controller is created before the listener is told of the load. A view registered
		// inside listener.onLoad therefore already gets its video handled by the check.
		if (banner.getVideoBanner() != null) nativeAdVideoController = new VideoController(new VideoEventListener(this));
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
		view.setOnClickListener(new ViewClickListener(this));
		// A fresh set on every registration.
		visibleCards = new HashSet<>();
		if (promoCards != null) {
			promoCardRecyclerViewWeakReference = new WeakReference<>(promoCards);
			promoCards.setPromoCardListener(new PromoCardEventListener(this));
		}
		// Removing the pending poll first keeps a second registerView from running two polls at
		// once.
		handler.removeCallbacks(poll);
		handler.post(poll);
	}

	void handleShow() {
		// For example, if the view is scrolled away and back, or registered again, the show is
		// still tracked only the first time.
		if (isShown) return;
		isShown = true;
		AdData.trackShow(banner, context);
	}

	static final class VideoEventListener
		implements VideoController.Listener
	{
		final NativeAd nativeAd;

		VideoEventListener(NativeAd nativeAd)
		{
			this.nativeAd = nativeAd;
		}

		@Override
		public final void onStart()
		{
			// Every video callback tracks only when the ad has loaded and its banner still has a
			// video banner.
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackShow(this.nativeAd.banner.getVideoBanner(), this.nativeAd.context);
			}
		}

		@Override
		public final void onProgress(float position, HashSet<ProgressStat> stats)
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackProgress(stats, position, this.nativeAd.context);
			}
		}

		@Override
		public final void onFullscreenOn()
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "fullscreenOn", this.nativeAd.context);
			}
		}

		@Override
		public final void onFullscreenOff()
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "fullscreenOff", this.nativeAd.context);
			}
		}

		@Override
		public final void onPause()
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "playbackPaused", this.nativeAd.context);
			}
		}

		@Override
		public final void onResume()
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "playbackResumed", this.nativeAd.context);
			}
		}

		@Override
		public final void onVolumeOff()
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "volumeOff", this.nativeAd.context);
			}
		}

		@Override
		public final void onVolumeOn()
		{
			if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
				AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "volumeOn", this.nativeAd.context);
			}
		}
	}

	static final class MediaLoadListener implements MediaLoader.LoadListener {
		final NativeAd nativeAd;

		MediaLoadListener(NativeAd nativeAd) {
			this.nativeAd = nativeAd;
		}

		@Override
		public final void onLoad() {
			this.nativeAd.doLoadSuccess();
		}
	}

	static final class PromoCardEventListener implements PromoCardRecyclerView.PromoCardListener {
		final NativeAd nativeAd;

		PromoCardEventListener(NativeAd nativeAd) {
			this.nativeAd = nativeAd;
		}

		@Override
		public final void onCardChange(View view, NativePromoCard card) {
			// A card is tracked as shown only after the ad itself has been shown, and only once
			// per registration.
			if ((this.nativeAd.visibleCards != null) && (!this.nativeAd.visibleCards.contains(card)) && (this.nativeAd.isShown)) {
				this.nativeAd.visibleCards.add(card);
				AdData.trackShow(card, this.nativeAd.context);
			}
		}

		@Override
		public final void onClick(View view, NativePromoCard card) {
			Logger.debug("Click on native card received");
			// Clicks before a successful load are ignored. The listener hears of the click before
			// the card's click is handled and tracked.
			if ((this.nativeAd.banner != null) && (this.nativeAd.adData != null)) {
				if (this.nativeAd.listener != null) {
					this.nativeAd.listener.onClick(this.nativeAd);
				}
				this.nativeAd.adData.handleClick(card, this.nativeAd.context);
				AdData.trackEvent(this.nativeAd.banner, "click", this.nativeAd.context);
			}
		}
	}

	static final class VisibilityCheck implements Poller.Check {
		final NativeAd nativeAd;

		VisibilityCheck(NativeAd nativeAd) {
			this.nativeAd = nativeAd;
		}

		// Returns true once no further visibility checks are needed.
		@Override
		public final boolean check() {
			boolean done = false;
			View view = null;
			boolean hasVideo;
			if (this.nativeAd.nativeAdVideoController != null) {
				hasVideo = true;
			} else {
				hasVideo = false;
			}
			if (this.nativeAd.viewWeakReference != null) {
				view = this.nativeAd.viewWeakReference.get();
			}
			// Done when the ad is already shown and has no video, leaving nothing to follow, or
			// when the view is gone. A gone view also stops the video.
			if ((this.nativeAd.isShown && !hasVideo) || (view == null)) {
				if ((view == null) && (this.nativeAd.nativeAdVideoController != null)) {
					this.nativeAd.nativeAdVideoController.stop();
				}
				done = true;
			} else if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (view.getVisibility() == View.VISIBLE)
					&& (view.getParent() != null) && ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || !(view.getAlpha() < 0.5F))) {
				// Reached only when the view is visible, attached to a parent and, from Honeycomb
				// on, where alpha can be read, at least half opaque.
				Rect rect = new Rect();
				// When no part of the view is on screen, nothing changes and polling goes on.
				if (view.getGlobalVisibleRect(rect)) {
					// Example: a 100x250 view needs 15000 visible pixels, so 100x150 on screen passes.
					double visibleArea = rect.height() * rect.width();
					// at least 60% of the view has to be on screen
					if (visibleArea >= view.getHeight() * view.getWidth() * 0.6) {
						// Visible enough: the show is tracked once. A video then plays, and
						// polling continues so a later scroll-away can pause it; without video the
						// checks end.
						this.nativeAd.handleShow();
						if (hasVideo) {
							this.nativeAd.nativeAdVideoController.play();
						} else {
							done = true;
						}
					} else if (hasVideo) {
						// Below 60% the video pauses, but polling continues so it can play again
						// when the view returns.
						this.nativeAd.nativeAdVideoController.pause();
					}
				}
			}
			// False makes the poll run again after POLL_INTERVAL.
			return done;
		}
	}

	static final class ViewClickListener implements View.OnClickListener {
		final NativeAd nativeAd;

		ViewClickListener(NativeAd nativeAd) {
			this.nativeAd = nativeAd;
		}

		@Override
		public final void onClick(View view) {
			Logger.debug("Click received by native ad");
			if ((this.nativeAd.banner != null) && (this.nativeAd.adData != null)) {
				if (this.nativeAd.listener != null) {
					this.nativeAd.listener.onClick(this.nativeAd);
				}
				// The main banner's click is handled first. When a promo-card view is still
				// registered and has a current card, a click event for that card is also tracked.
				this.nativeAd.adData.handleClick(this.nativeAd.banner, this.nativeAd.context);
				if ((this.nativeAd.promoCardRecyclerViewWeakReference != null) && (this.nativeAd.promoCardRecyclerViewWeakReference.get() != null) && (this.nativeAd.promoCardRecyclerViewWeakReference.get().getCurrentCard() != null)) {
					AdData.trackEvent(this.nativeAd.promoCardRecyclerViewWeakReference.get().getCurrentCard(), "click", this.nativeAd.context);
				}
			}
		}
	}
}
