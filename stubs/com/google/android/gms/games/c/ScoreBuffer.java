package com.google.android.gms.games.c;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a page of scores; it keeps the query and where the page starts, for paging on.
 */
public final class ScoreBuffer extends ListBuffer<e> {
	final String mLeaderboardId;
	final int mTimeSpan;
	final int mCollection;
	final int mStart;
	final int mCount;

	public ScoreBuffer(String leaderboardId, int timeSpan, int collection, int start, List<e> scores) {
		super(scores);
		mLeaderboardId = leaderboardId;
		mTimeSpan = timeSpan;
		mCollection = collection;
		mStart = start;
		mCount = scores.size();
	}
}
