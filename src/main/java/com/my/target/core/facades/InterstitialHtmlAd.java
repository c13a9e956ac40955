/*
 * Wraps an HTML banner and its ad data as an interstitial ad, passing load, click and display
 * events to an optional listener. load fetches the banner's media through the shared media loader,
 * or reports loaded at once when the banner has none. handleClick and handleDisplay send tracking
 * through the ad data before notifying the listener. Slot id, JSON and HTML come from the ad data
 * and are null when it is absent.
 */
package com.my.target.core.facades;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.my.target.core.Logger;
import com.my.target.core.models.AdData;
import com.my.target.core.models.MediaData;
import com.my.target.core.models.banners.Banner;
import com.my.target.core.models.banners.HtmlBanner;
import com.my.target.core.models.sections.Section;
import com.my.target.core.net.MediaLoader;

public final class InterstitialHtmlAd
	implements InterstitialAd
{
  /**
   * Reads the listener field only when loading finishes, so whichever listener is set at that
   * moment receives onLoad.
   */
  private MediaLoader.LoadListener loadCallback = new MediaLoader.LoadListener() {
      @Override
      public final void onLoad() {   
        if (listener != null)
          listener.onLoad(InterstitialHtmlAd.this);
      }
    };
  private AdData adData;
  private HtmlBanner banner;
  private Context context;
  /**
   * May stay null; every notification checks it first.
   */
  InterstitialAdListener listener;
  
  public InterstitialHtmlAd(HtmlBanner banner, AdData adData, Context context)
  {
    this.banner = banner;
    this.adData = adData;
    this.context = context;
    Logger.info("InterstitialHtmlAd created. Version: 4.6.13");
  }
  
  @Override
  public final void setListener(InterstitialAdListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * With no ad data the click is ignored entirely, including the listener.
   */
  public final void handleClick(Banner clickedBanner, String url)
  {
    if (this.adData != null)
    {
      // An empty url falls back to the banner's tracking link; if that is empty too, nothing is
      // tracked and the listener is not told.
      if (TextUtils.isEmpty(url))
      {
        if (!TextUtils.isEmpty(clickedBanner.getTrackingLink()))
        {
          this.adData.handleClick(clickedBanner, this.context);
          if (this.listener != null) {
            this.listener.onClick(this);
          }
        }
        return;
      }
      // A non-empty url takes precedence over the tracking link.
      this.adData.handleClickWithUrl(clickedBanner, url, this.context);
      if (this.listener != null) {
        this.listener.onClick(this);
      }
    }
  }
  
  /**
   * Each id found in the "fullscreen" section is tracked and reported on its own, so three ids
   * with two matches give two onDisplay calls; unknown ids are skipped.
   */
  public final void handleDisplay(String[] bannerIds)
  {
    Section section = this.adData.getSection("fullscreen");
    if (section != null)
    {
      int count = bannerIds.length;
      int index = 0;
      while (index < count)
      {
        Banner displayedBanner = section.getBanner(bannerIds[index]);
        if (displayedBanner != null)
        {
          if (this.adData != null) {
            AdData.trackShow(displayedBanner, this.context);
          }
          if (this.listener != null) {
            this.listener.onDisplay(this);
          }
        }
        index += 1;
      }
    }
  }
  
  @Override
  public final boolean isReady()
  {
    // Reports ready whether or not load() has run.
    return true;
  }
  
  public final HtmlBanner getBanner()
  {
    return this.banner;
  }
  
  public final String getSlotId()
  {
    String slotId = null;
    if (this.adData != null) {
      slotId = this.adData.getSlotId();
    }
    return slotId;
  }
  
  public final JSONObject getJsonData()
  {
    JSONObject jsonData = null;
    if (this.adData != null) {
      jsonData = this.adData.getJsonData();
    }
    return jsonData;
  }
  
  public final String getHtml()
  {
    String html = null;
    if (this.adData != null) {
      html = this.adData.getHtml();
    }
    return html;
  }
  
  @Override
  public final void load()
  {
	// Only the banner's own media item is queued for loading.
	if(banner.getMediaData() != null){
      List<MediaData> mediaList = new ArrayList<>();
      mediaList.add(banner.getMediaData());
      MediaLoader.getInstance().load(mediaList, this.context, this.loadCallback);
	}
	else if (this.listener != null) {
          this.listener.onLoad(this);
    }
  }
}
