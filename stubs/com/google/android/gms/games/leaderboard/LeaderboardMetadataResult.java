package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading the leaderboards.
 */
public final class LeaderboardMetadataResult extends ValueResult<LeaderboardBuffer> {
	public LeaderboardMetadataResult(Status status, LeaderboardBuffer value) {
		super(status, value);
	}

	public LeaderboardBuffer getLeaderboards() {
		return value();
	}
}
