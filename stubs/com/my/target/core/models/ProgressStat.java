// Stand-in for the ad library's video progress stat: reported once playback reaches its value in
// seconds.
package com.my.target.core.models;

public final class ProgressStat {

	private final float value;

	public ProgressStat(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
