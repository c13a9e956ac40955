package com.my.mcsocial;

import com.google.android.gms.games.c.a_2;

/**
 * Leaderboard representation.
 */
public class MCSLeaderboard {
	private final a_2 mLeaderboard;

	MCSLeaderboard(a_2 leaderboard) {
		mLeaderboard = leaderboard;
	}

	/** Unique leaderboard identifier. */
	public String leaderboardId() {
		return mLeaderboard.b();
	}

	/** Leaderboard name. */
	public String name() {
		return mLeaderboard.name();
	}
}
