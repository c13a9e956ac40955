// Stand-in for the ad library's base ad: an ad that can be loaded.
package com.my.target.core.facades;

public interface BaseAd {
	void load();
}
