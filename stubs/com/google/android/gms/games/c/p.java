package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of loading scores: the leaderboard and a page of its scores.
 */
public final class p implements Result {
	private final Status mStatus;
	private final a_2 mLeaderboard;
	private final ScoreBuffer mScores;

	public p(Status status, a_2 leaderboard, ScoreBuffer scores) {
		mStatus = status;
		mLeaderboard = leaderboard;
		mScores = scores;
	}

	@Override
	public Status b() {
		return mStatus;
	}

	/** The leaderboard. */
	public a_2 c() {
		return mLeaderboard;
	}

	/** The scores. */
	public ScoreBuffer d() {
		return mScores;
	}
}
