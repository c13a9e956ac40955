package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * Stand-in for a player's score on a leaderboard, with its rank (1 is the best).
 */
public final class LeaderboardScore {
	private final String mLeaderboardId;
	private final long mRank;
	private final long mScore;
	private final Player mPlayer;

	public LeaderboardScore(String leaderboardId, long rank, long score, Player player) {
		mLeaderboardId = leaderboardId;
		mRank = rank;
		mScore = score;
		mPlayer = player;
	}

	/** The leaderboard id. */
	public String getLeaderboardId() {
		return mLeaderboardId;
	}

	public long getRank() {
		return mRank;
	}

	public long getRawScore() {
		return mScore;
	}

	public Player getScoreHolder() {
		return mPlayer;
	}
}
