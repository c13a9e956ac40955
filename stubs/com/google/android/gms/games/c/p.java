package com.google.android.gms.games.c;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading scores: the leaderboard (c()) and a page of its scores.
 */
public final class p extends ValueResult<a_2> {
	private final ScoreBuffer mScores;

	public p(Status status, a_2 leaderboard, ScoreBuffer scores) {
		super(status, leaderboard);
		mScores = scores;
	}

	/** The scores. */
	public ScoreBuffer d() {
		return mScores;
	}
}
