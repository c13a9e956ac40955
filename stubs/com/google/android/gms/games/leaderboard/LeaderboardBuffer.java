package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of leaderboards.
 */
public final class LeaderboardBuffer extends ListBuffer<Leaderboard> {
	public LeaderboardBuffer(List<Leaderboard> leaderboards) {
		super(leaderboards);
	}
}
