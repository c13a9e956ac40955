package com.my.target.core.facades;

import com.my.target.core.net.MediaLoader$LoadListener;

/**
 * Completes the native ad load through doLoadSuccess once the media loader reports completion.
 */
final class NativeAd$2 implements MediaLoader$LoadListener {
  final NativeAd nativeAd;

  NativeAd$2(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  @Override
  public final void onLoad() {
    this.nativeAd.doLoadSuccess();
  }
}
