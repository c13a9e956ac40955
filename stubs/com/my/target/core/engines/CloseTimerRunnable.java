// Stand-in for the ad library's close timer: shows the engine's close button when it runs.
package com.my.target.core.engines;

import android.view.View;

final class CloseTimerRunnable implements Runnable {

	private final FullscreenEngine engine;

	CloseTimerRunnable(FullscreenEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.closeButton.setVisibility(View.VISIBLE);
	}
}
