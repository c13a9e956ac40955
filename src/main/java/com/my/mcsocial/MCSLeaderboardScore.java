package com.my.mcsocial;

import com.google.android.gms.games.c.e;

/**
 * A player's score on a leaderboard.
 */
public class MCSLeaderboardScore {
	private final e mScore;
	private final String mLeaderboardId;

	MCSLeaderboardScore(e score, String leaderboardId) {
		mScore = score;
		mLeaderboardId = leaderboardId;
	}

	public String leaderboardId() {
		return mLeaderboardId;
	}

	/** Place on the leaderboard, 1 being the best. */
	public long rank() {
		return mScore.rank();
	}

	public long score() {
		return mScore.score();
	}

	public String playerId() {
		return mScore.player().getPlayerId();
	}

	public String playerName() {
		return mScore.player().getDisplayName();
	}
}
