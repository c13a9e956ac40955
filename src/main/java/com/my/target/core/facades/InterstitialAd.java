/*
 * Interstitial ad contract adding a readiness check and listener registration.
 */
package com.my.target.core.facades;

public abstract interface InterstitialAd
  extends BaseAd
{
  public abstract boolean isReady();
  
  public abstract void setListener(InterstitialAdListener listener);
}
