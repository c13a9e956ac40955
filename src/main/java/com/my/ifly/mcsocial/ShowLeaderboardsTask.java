/*
 * Runnable that starts the all-leaderboards display with an asynchronous login check.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;

final class ShowLeaderboardsTask  implements Runnable {

	ShowLeaderboardsTask()
	{
		
	}
	
	@Override
	public void run() {
		MCSGoogleGames.instance().isLoggedInAsync(new ShowLeaderboardsLoggedInCheck(this));
	}
	
	
}
