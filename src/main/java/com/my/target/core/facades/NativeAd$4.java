package com.my.target.core.facades;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.my.target.core.utils.Poller$Check;

/**
 * Visibility poll for the view behind viewWeakReference. It counts the show and plays or pauses
 * video as the view comes into and out of view.
 */
final class NativeAd$4 implements Poller$Check {
  final NativeAd nativeAd;

  NativeAd$4(NativeAd nativeAd) {
    this.nativeAd = nativeAd;
  }

  // Returns true once no further visibility checks are needed.
  @Override
  public final boolean check() {
    boolean done = false;
    View view = null;
    boolean hasVideo;
    if (this.nativeAd.nativeAdVideoController != null) {
      hasVideo = true;
    } else {
      hasVideo = false;
    }
    if (this.nativeAd.viewWeakReference != null) {
      view = (View)this.nativeAd.viewWeakReference.get();
    }
    // Polling stops when the view is gone, which also stops any video. For ads without video it
    // also stops once the show has been counted. Video ads keep polling so playback follows
    // visibility.
    if ((this.nativeAd.isShown && !hasVideo) || (view == null)) {
      if ((view == null) && (this.nativeAd.nativeAdVideoController != null)) {
        this.nativeAd.nativeAdVideoController.stop();
      }
      done = true;
    } else if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (view.getVisibility() == View.VISIBLE)
        && (view.getParent() != null) && ((Build.VERSION.SDK_INT < 11) || !(view.getAlpha() < 0.5F))) {
      // Reached only for a visible, attached view with alpha of at least 0.5. Alpha is not checked
      // below API 11.
      Rect rect = new Rect();
      if (view.getGlobalVisibleRect(rect)) {
        // Example: a 100x250 view needs 15000 visible pixels, so 100x150 on screen passes.
        double visibleArea = rect.height() * rect.width();
        // at least 60% of the view has to be on screen
        if (visibleArea >= view.getHeight() * view.getWidth() * 0.6) {
          // For video ads handleShow runs on every passing check, because polling continues.
          this.nativeAd.handleShow();
          if (hasVideo) {
            this.nativeAd.nativeAdVideoController.play();
          } else {
            done = true;
          }
        } else if (hasVideo) {
          this.nativeAd.nativeAdVideoController.pause();
        }
      }
    }
    return done;
  }
}
