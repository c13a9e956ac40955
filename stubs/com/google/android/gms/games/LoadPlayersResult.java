/*
 * Pairs a call status with a player buffer.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ValueResult;

/**
 * Stand-in for the result of loading players.
 */
public final class LoadPlayersResult extends ValueResult<PlayerBuffer> {
	LoadPlayersResult(Status status, PlayerBuffer value) {
		super(status, value);
	}

	public PlayerBuffer getPlayers() {
		return value();
	}
}
