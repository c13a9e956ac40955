package com.google.android.gms.games;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of players.
 */
public final class PlayerBuffer extends ListBuffer<Player> {
	PlayerBuffer(List<Player> players) {
		super(players);
	}
}
