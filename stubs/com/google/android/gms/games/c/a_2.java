package com.google.android.gms.games.c;

/**
 * Stand-in for a leaderboard of the game.
 */
public final class a_2 {
	private final String mId;
	private final String mName;

	public a_2(String id, String name) {
		mId = id;
		mName = name;
	}

	/** The leaderboard id. */
	public String b() {
		return mId;
	}

	public String name() {
		return mName;
	}
}
