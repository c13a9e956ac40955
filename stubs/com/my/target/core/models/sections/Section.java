// Stand-in for the ad library's section: the named group of banners for one kind of ad. The
// "fullscreen" section holds HTML banners, the others image banners.
package com.my.target.core.models.sections;

import com.my.target.core.models.banners.Banner;
import com.my.target.core.models.banners.HtmlBanner;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class Section {

	private String title;
	private final ArrayList<Banner> banners = new ArrayList<>();

	public Section(String name, JSONObject json) {
		JSONArray array = json.optJSONArray("banners");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject banner = array.optJSONObject(i);
			banners.add("fullscreen".equals(name) ? new HtmlBanner(banner) : new NativeAppwallBanner(banner));
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<Banner> getBanners() {
		return banners;
	}

	public Banner getBanner(String id) {
		for (Banner banner : banners) {
			if (banner.getId().equals(id)) return banner;
		}
		return null;
	}
}
