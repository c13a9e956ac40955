package com.my.target.core.facades;

import android.view.View;

import com.my.target.core.Logger;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.Banner;
import com.my.target.nativeads.banners.NativePromoCard;
import com.my.target.nativeads.views.PromoCardRecyclerView$PromoCardListener;

final class NativeAd$3 implements PromoCardRecyclerView$PromoCardListener {
  final NativeAd nativeAd;

  NativeAd$3(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public final void onCardChange(View view, NativePromoCard card) {
    // A card's show is tracked at most once per visibleCards set, and only while the ad is shown.
    // With no set, nothing is tracked.
    if ((this.nativeAd.visibleCards != null) && (!this.nativeAd.visibleCards.contains(card)) && (this.nativeAd.isShown)) {
      this.nativeAd.visibleCards.add(card);
      AdData.trackShow((Banner)card, this.nativeAd.context);
    }
  }

  @Override
  public final void onClick(View view, NativePromoCard card) {
    Logger.debug("Click on native card received");
    // Clicks are ignored until both banner and adData exist. handleClick gets the card, while the
    // click event is tracked against the ad banner.
    if ((this.nativeAd.banner != null) && (this.nativeAd.adData != null)) {
      if (this.nativeAd.listener != null) {
        this.nativeAd.listener.onClick(this.nativeAd);
      }
      this.nativeAd.adData.handleClick((Banner)card, this.nativeAd.context);
      AdData.trackEvent(this.nativeAd.banner, "click", this.nativeAd.context);
    }
  }
}
