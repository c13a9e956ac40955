// Stand-in for the ad library's interstitial callbacks.
package com.my.target.core.facades;

public interface InterstitialAdListener {
	void onLoad(InterstitialAd ad);

	void onClick(InterstitialAd ad);

	void onDisplay(InterstitialAd ad);
}
