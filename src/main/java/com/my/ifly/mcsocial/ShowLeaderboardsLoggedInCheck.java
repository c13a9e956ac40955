/*
 * Opens the list of all leaderboards only after the asynchronous login check returns true, and a
 * false result is only logged.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGooglePlus.IsLoggedInCallback;

class ShowLeaderboardsLoggedInCheck implements IsLoggedInCallback 
{
	final private ShowLeaderboardsTask owner;
	ShowLeaderboardsLoggedInCheck(ShowLeaderboardsTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		if (result)
		{
			MCSocialWrapper.logDebug("Show leaderboards list...");
			MCSGoogleGames.instance().leaderboards().showAll(new ShowLeaderboardsErrorListener(this));
		}
		else 
		{
			MCSocialWrapper.logDebug("Not logged in");
		}
	}
};
