package com.google.android.gms.games.c;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of leaderboards.
 */
public final class b_2 extends ListBuffer<a_2> {
	public b_2(List<a_2> leaderboards) {
		super(leaderboards);
	}

	/** The leaderboard at the index. */
	public a_2 a(int index) {
		return get(index);
	}
}
