/*
 * Pairs a Google Play Games LeaderboardScore with the id of the leaderboard it belongs to. The
 * caller passes that id in; it is not read from the score.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

/**
 * A player's score on a leaderboard.
 */
public class MCSLeaderboardScore {
	private final LeaderboardScore mScore;
	private final String mLeaderboardId;

	MCSLeaderboardScore(LeaderboardScore score, String leaderboardId) {
		mScore = score;
		mLeaderboardId = leaderboardId;
	}

	public String leaderboardId() {
		return mLeaderboardId;
	}

	/** Place on the leaderboard, 1 being the best. */
	public long rank() {
		return mScore.getRank();
	}

	public long score() {
		return mScore.getRawScore();
	}

	/**
	 * The score holder is the player who set the score; both the id and the name are read from it.
	 */
	public String playerId() {
		return mScore.getScoreHolder().getPlayerId();
	}

	public String playerName() {
		return mScore.getScoreHolder().getDisplayName();
	}
}
