package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading scores: the leaderboard and a page of its scores.
 */
public final class LoadScoresResult extends ValueResult<Leaderboard> {
	private final LeaderboardScoreBuffer mScores;

	public LoadScoresResult(Status status, Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
		super(status, leaderboard);
		mScores = scores;
	}

	public Leaderboard getLeaderboard() {
		return value();
	}

	/** The scores. */
	public LeaderboardScoreBuffer getScores() {
		return mScores;
	}
}
