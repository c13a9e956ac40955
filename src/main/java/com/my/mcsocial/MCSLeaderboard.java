/*
 * Wraps a Google Play Games Leaderboard and reads its id and display name from it on every call,
 * so nothing is copied when the wrapper is built.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.Leaderboard;

/**
 * Leaderboard representation.
 */
public class MCSLeaderboard {
	private final Leaderboard mLeaderboard;

	MCSLeaderboard(Leaderboard leaderboard) {
		mLeaderboard = leaderboard;
	}

	/** Unique leaderboard identifier. */
	public String leaderboardId() {
		return mLeaderboard.getLeaderboardId();
	}

	/** Leaderboard name. */
	public String name() {
		return mLeaderboard.getDisplayName();
	}
}
