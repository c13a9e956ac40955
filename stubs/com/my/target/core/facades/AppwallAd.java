// Stand-in for the ad library's appwall ad: the cards of one section, whose shows and clicks it
// reports.
package com.my.target.core.facades;

import android.content.Context;

import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.Banner;
import com.my.target.core.models.banners.ImageBanner;
import com.my.target.core.models.sections.Section;

import java.util.ArrayList;

public final class AppwallAd {

	private final Section section;
	private final AdData adData;
	private final Context context;

	public AppwallAd(Section section, AdData adData, Context context) {
		this.section = section;
		this.adData = adData;
		this.context = context;
	}

	public Section getSection() {
		return section;
	}

	public ArrayList<ImageBanner> getBanners() {
		ArrayList<ImageBanner> banners = new ArrayList<>();
		for (Banner banner : section.getBanners()) {
			if (banner instanceof ImageBanner) banners.add((ImageBanner) banner);
		}
		return banners;
	}

	public void handleCardShow(ImageBanner banner) {
		AdData.trackShow(banner, context);
	}

	public void handleCardClick(ImageBanner banner) {
		adData.handleClick(banner, context);
	}

	/**
	 * The cards and their images stay, so the ad can be shown again.
	 */
	public void destroy() {
	}
}
