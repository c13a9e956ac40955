/*
 * Wraps a Google Play Games score buffer, turning its entries into MCSLeaderboardScore objects
 * once, at construction. The buffer is kept so a later page can be loaded from it.
 */
package com.my.mcsocial;

import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a leaderboard's scores. MCSGoogleGamesLeaderboards.getMoreScores pages on from it.
 */
public class MCSLeaderboardScoreList {
	private final String mLeaderboardId;
	private final LeaderboardScoreBuffer mBuffer;
	private final List<MCSLeaderboardScore> mScores;

	MCSLeaderboardScoreList(String leaderboardId, LeaderboardScoreBuffer buffer) {
		mLeaderboardId = leaderboardId;
		mBuffer = buffer;
		mScores = new ArrayList<MCSLeaderboardScore>(buffer.getCount());
		// The list keeps the buffer's order, and every entry gets the same leaderboard id.
		for (int i = 0; i < buffer.getCount(); i++) {
			mScores.add(new MCSLeaderboardScore(buffer.get(i), leaderboardId));
		}
	}

	public String leaderboardId() {
		return mLeaderboardId;
	}

	/**
	 * Package-private, so only classes in this package reach the raw buffer.
	 */
	LeaderboardScoreBuffer buffer() {
		return mBuffer;
	}

	/** The scores, best first. */
	public List<MCSLeaderboardScore> scores() {
		return mScores;
	}
}
