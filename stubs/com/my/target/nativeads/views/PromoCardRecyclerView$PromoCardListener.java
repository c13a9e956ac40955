// Stand-in for the ad library's promo card callbacks.
package com.my.target.nativeads.views;

import android.view.View;

import com.my.target.nativeads.banners.NativePromoCard;

public interface PromoCardRecyclerView$PromoCardListener {
	void onCardChange(View view, NativePromoCard card);

	void onClick(View view, NativePromoCard card);
}
