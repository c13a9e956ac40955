/*
 * Native ad callbacks: click, successful load, and no-ad with a reason.
 */
package com.my.target.core.facades;

public abstract interface NativeAdListener<T extends NativeAd>
{
  public abstract void onClick(T ad);
  
  public abstract void onLoad(T ad);
  
  public abstract void onNoAd(String reason, T ad);
}
