// Stand-in for the ad library's engine base: shows an ad in the host's container and follows
// the host's pause, resume and destroy.
package com.my.target.core.engines;

import android.content.Context;
import android.view.ViewGroup;

public abstract class EngineBase {

	protected final ViewGroup container;
	protected final Context context;

	public EngineBase(ViewGroup container, Context context) {
		this.container = container;
		this.context = context;
	}

	public abstract void setListener(EngineListener listener);

	public abstract void onPause();

	public void onResume() {
	}

	/**
	 * Called by the host when it pauses; engines with a close delay stop counting it.
	 */
	public void stopCloseTimer() {
	}

	public void onDestroy() {
	}
}
