package com.google.android.gms.games;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the result of loading players.
 */
public final class s implements Result {
	private final Status mStatus;
	private final m mPlayers;

	s(Status status, m players) {
		mStatus = status;
		mPlayers = players;
	}

	@Override
	public Status b() {
		return mStatus;
	}

	/** The players. */
	public m c() {
		return mPlayers;
	}
}
