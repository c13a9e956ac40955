// Stand-in for the ad library's video player events.
package com.my.target.core.controllers;

import com.my.target.core.models.ProgressStat;

import java.util.HashSet;

public interface VideoController$Listener {
	void onStart();

	void onProgress(float position, HashSet<ProgressStat> stats);

	void onFullscreenOn();

	void onFullscreenOff();

	void onPause();

	void onResume();

	void onVolumeOff();

	void onVolumeOn();
}
