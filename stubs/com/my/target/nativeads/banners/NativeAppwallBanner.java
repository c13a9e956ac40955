// Stand-in for the ad library's appwall banner, handed to the game when an ad loads.
package com.my.target.nativeads.banners;

import com.my.target.core.models.banners.ImageBanner;

import org.json.JSONObject;

public class NativeAppwallBanner extends ImageBanner {

	public NativeAppwallBanner(JSONObject json) {
		super(json);
	}
}
