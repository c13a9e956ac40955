// Stand-in for the ad library's HTML banner: a fullscreen banner with one media item that is
// loaded before the page shows.
package com.my.target.core.models.banners;

import com.my.target.core.models.MediaData;
import com.my.target.nativeads.models.ImageData;

import org.json.JSONObject;

public class HtmlBanner extends FullscreenBanner {

	private final MediaData mediaData;

	public HtmlBanner(JSONObject json) {
		super(json);
		mediaData = ImageData.from(json.optString("media", null));
	}

	public MediaData getMediaData() {
		return mediaData;
	}
}
