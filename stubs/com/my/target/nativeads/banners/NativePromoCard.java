// Stand-in for the ad library's promo card: one card of a native ad.
package com.my.target.nativeads.banners;

import com.my.target.core.models.banners.CardBanner;

import org.json.JSONObject;

public class NativePromoCard extends CardBanner {

	public NativePromoCard(JSONObject json) {
		super(json);
	}
}
