package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for a leaderboard of the game.
 */
public final class Leaderboard {
	private final String mId;
	private final String mName;

	public Leaderboard(String id, String name) {
		mId = id;
		mName = name;
	}

	/** The leaderboard id. */
	public String getLeaderboardId() {
		return mId;
	}

	public String getDisplayName() {
		return mName;
	}
}
