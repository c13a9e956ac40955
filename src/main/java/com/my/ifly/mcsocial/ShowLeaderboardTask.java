/*
 * Runnable holding a leaderboard id; it checks login asynchronously before anything is shown.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;

final class ShowLeaderboardTask  implements Runnable {
	final String id;
	
	
	ShowLeaderboardTask(String id)
	{
		this.id = id;
	}
	
	@Override
	public void run() {
		MCSGoogleGames.instance().isLoggedInAsync(new ShowLeaderboardLoggedInCheck(this));
	}
	
	
}
