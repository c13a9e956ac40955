package com.google.android.gms.games;

import com.google.android.gms.common.data.ListBuffer;

import java.util.List;

/**
 * Stand-in for a buffer of players.
 */
public final class m extends ListBuffer<Player> {
	m(List<Player> players) {
		super(players);
	}
}
