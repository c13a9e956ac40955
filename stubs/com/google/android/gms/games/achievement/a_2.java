package com.google.android.gms.games.achievement;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of achievements.
 */
public final class a_2 extends ListBuffer<Achievement> {
	public a_2(List<Achievement> achievements) {
		super(achievements);
	}
}
