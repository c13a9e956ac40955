package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of achievements.
 */
public final class AchievementBuffer extends ListBuffer<Achievement> {
	public AchievementBuffer(List<Achievement> achievements) {
		super(achievements);
	}
}
