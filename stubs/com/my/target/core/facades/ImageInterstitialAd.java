// Stand-in for the ad library's image interstitial: one image banner, whose show and clicks it
// reports.
package com.my.target.core.facades;

import android.content.Context;

import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.ImageBanner;

public final class ImageInterstitialAd {

	private final ImageBanner banner;
	private final AdData adData;
	private final Context context;

	public ImageInterstitialAd(ImageBanner banner, AdData adData, Context context) {
		this.banner = banner;
		this.adData = adData;
		this.context = context;
	}

	public ImageBanner getBanner() {
		return banner;
	}

	public void handleShow(ImageBanner banner) {
		AdData.trackShow(banner, context);
	}

	public void handleClick(ImageBanner banner) {
		adData.handleClick(banner, context);
	}

	/**
	 * The banner and its images stay, so the ad can be shown again.
	 */
	public void destroy() {
	}
}
