// Stand-in for the ad library's banner: an id, a title, the address a click leads to and an
// optional video part, read from the ad data.
package com.my.target.core.models.banners;

import org.json.JSONObject;

public class Banner {

	private final String id;
	private final String title;
	private final String trackingLink;
	private final Banner videoBanner;

	public Banner(JSONObject json) {
		id = json.optString("id");
		title = json.optString("title");
		trackingLink = json.optString("trackingLink", null);
		JSONObject video = json.optJSONObject("video");
		videoBanner = video != null ? new Banner(video) : null;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTrackingLink() {
		return trackingLink;
	}

	public Banner getVideoBanner() {
		return videoBanner;
	}
}
