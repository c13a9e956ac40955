package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading the current player's score.
 */
public final class LoadPlayerScoreResult extends ValueResult<LeaderboardScore> {
	public LoadPlayerScoreResult(Status status, LeaderboardScore value) {
		super(status, value);
	}

	public LeaderboardScore getScore() {
		return value();
	}
}
