// Stand-in for the ad library's media load callback.
package com.my.target.core.net;

public interface MediaLoader$LoadListener {
	void onLoad();
}
