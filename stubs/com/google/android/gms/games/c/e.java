package com.google.android.gms.games.c;

import com.google.android.gms.games.Player;

/**
 * Stand-in for a player's score on a leaderboard, with its rank (1 is the best).
 */
public final class e {
	private final String mLeaderboardId;
	private final long mRank;
	private final long mScore;
	private final Player mPlayer;

	public e(String leaderboardId, long rank, long score, Player player) {
		mLeaderboardId = leaderboardId;
		mRank = rank;
		mScore = score;
		mPlayer = player;
	}

	/** The leaderboard id. */
	public String a() {
		return mLeaderboardId;
	}

	public long rank() {
		return mRank;
	}

	public long score() {
		return mScore;
	}

	public Player player() {
		return mPlayer;
	}
}
