// Stand-in for the ad library's fullscreen banner: the close delay in seconds and an optional
// close icon.
package com.my.target.core.models.banners;

import com.my.target.nativeads.models.ImageData;

import org.json.JSONObject;

public class FullscreenBanner extends Banner {

	private final float closeDelay;
	private final ImageData iconData;

	public FullscreenBanner(JSONObject json) {
		super(json);
		closeDelay = (float) json.optDouble("closeDelay", 0);
		iconData = ImageData.from(json.optString("icon", null));
	}

	public float getCloseDelay() {
		return closeDelay;
	}

	public ImageData getIconData() {
		return iconData;
	}
}
