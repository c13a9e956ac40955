package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of submitting a score: the player's score afterwards.
 */
public final class SubmitScoreResult extends ValueResult<LeaderboardScore> {
	public SubmitScoreResult(Status status, LeaderboardScore value) {
		super(status, value);
	}

	/** The player's score, with the leaderboard's id. */
	public LeaderboardScore getScoreData() {
		return value();
	}
}
