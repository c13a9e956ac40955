// Stand-in for the ad library's video player of a native ad. It has no picture: it follows
// play, pause and stop and tells its listener of the start, pauses and resumes.
package com.my.target.core.controllers;
import com.my.target.core.models.ProgressStat;
import java.util.HashSet;

public final class VideoController {

	private final VideoController.Listener listener;
	private boolean started;
	private boolean playing;

	public VideoController(VideoController.Listener listener) {
		this.listener = listener;
	}

	public void play() {
		if (playing) return;
		playing = true;
		if (started) {
			listener.onResume();
		} else {
			started = true;
			listener.onStart();
		}
	}

	public void pause() {
		if (!playing) return;
		playing = false;
		listener.onPause();
	}

	public void stop() {
		pause();
		started = false;
	}

	public interface Listener {
		void onStart();

		void onProgress(float position, HashSet<ProgressStat> stats);

		void onFullscreenOn();

		void onFullscreenOff();

		void onPause();

		void onResume();

		void onVolumeOff();

		void onVolumeOn();
	}
}
