package com.my.target.core.facades;

import android.view.View;

import com.my.target.core.Logger;
import com.my.target.core.models.AdData;
import com.my.target.core.models.banners.Banner;
import com.my.target.nativeads.views.PromoCardRecyclerView;

/**
 * Click handler for the ad view. It is ignored until banner and adData exist, and the listener
 * hears of the click before handleClick.
 */
final class NativeAd$5 implements View.OnClickListener {
  final NativeAd nativeAd;

  NativeAd$5(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public final void onClick(View view) {
    Logger.debug("Click received by native ad");
    if ((this.nativeAd.banner != null) && (this.nativeAd.adData != null)) {
      if (this.nativeAd.listener != null) {
        this.nativeAd.listener.onClick(this.nativeAd);
      }
      this.nativeAd.adData.handleClick(this.nativeAd.banner, this.nativeAd.context);
      // The click event is tracked only against the card the recycler view currently shows. If
      // that view is gone or has no current card, no click event is tracked.
      if ((this.nativeAd.promoCardRecyclerViewWeakReference != null) && (this.nativeAd.promoCardRecyclerViewWeakReference.get() != null) && (((PromoCardRecyclerView)this.nativeAd.promoCardRecyclerViewWeakReference.get()).getCurrentCard() != null)) {
        AdData.trackEvent((Banner)((PromoCardRecyclerView)this.nativeAd.promoCardRecyclerViewWeakReference.get()).getCurrentCard(), "click", this.nativeAd.context);
      }
    }
  }
}
