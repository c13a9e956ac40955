package com.my.target.core.facades;

import java.util.HashSet;

import com.my.target.core.controllers.VideoController$Listener;
import com.my.target.core.models.AdData;
import com.my.target.core.models.ProgressStat;

/**
 * Forwards video controller events to tracking for the ad's video banner. Every event is dropped
 * unless adData, the banner and its video banner all exist, so nothing is reported before the ad
 * has loaded.
 */
final class NativeAd$1
  implements VideoController$Listener
{
  final NativeAd nativeAd;

  NativeAd$1(NativeAd nativeAd)
  {
    this.nativeAd = nativeAd;
  }
  
  @Override
  public final void onStart()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      // The start of playback counts as a show of the video banner.
      AdData.trackShow(this.nativeAd.banner.getVideoBanner(), this.nativeAd.context);
    }
  }
  
  @Override
  public final void onProgress(float position, HashSet<ProgressStat> stats)
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      // The progress stats are tracked directly. The video banner is only checked here and is not
      // passed on.
      AdData.trackProgress(stats, position, this.nativeAd.context);
    }
  }
  
  @Override
  public final void onFullscreenOn()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      // The event names are passed to AdData.trackEvent as they are, so renaming one changes what
      // is reported.
      AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "fullscreenOn", this.nativeAd.context);
    }
  }
  
  @Override
  public final void onFullscreenOff()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "fullscreenOff", this.nativeAd.context);
    }
  }
  
  @Override
  public final void onPause()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "playbackPaused", this.nativeAd.context);
    }
  }
  
  @Override
  public final void onResume()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "playbackResumed", this.nativeAd.context);
    }
  }
  
  @Override
  public final void onVolumeOff()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "volumeOff", this.nativeAd.context);
    }
  }
  
  @Override
  public final void onVolumeOn()
  {
    if ((this.nativeAd.adData != null) && (this.nativeAd.banner != null) && (this.nativeAd.banner.getVideoBanner() != null)) {
      AdData.trackEvent(this.nativeAd.banner.getVideoBanner(), "volumeOn", this.nativeAd.context);
    }
  }
}
