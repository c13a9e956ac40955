// Stand-in for the ad library's engine callbacks to the ad's host: the close button was pressed,
// or the ad was clicked (with dismiss, the host closes the ad after the click).
package com.my.target.core.engines;

public interface EngineListener {
	void onCloseClick();

	void onClick(boolean dismiss);
}
