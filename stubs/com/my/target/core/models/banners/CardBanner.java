// Stand-in for the ad library's card banner: a banner shown as one card among several.
package com.my.target.core.models.banners;

import org.json.JSONObject;

public class CardBanner extends Banner {

	public CardBanner(JSONObject json) {
		super(json);
	}
}
