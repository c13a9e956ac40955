package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a page of scores; it keeps the query and where the page starts, for paging on.
 */
public final class LeaderboardScoreBuffer extends ListBuffer<LeaderboardScore> {
	final String mLeaderboardId;
	final int mTimeSpan;
	final int mCollection;
	final int mStart;
	final int mCount;

	public LeaderboardScoreBuffer(String leaderboardId, int timeSpan, int collection, int start, List<LeaderboardScore> scores) {
		super(scores);
		mLeaderboardId = leaderboardId;
		mTimeSpan = timeSpan;
		mCollection = collection;
		mStart = start;
		mCount = scores.size();
	}
}
