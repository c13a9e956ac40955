/*
 * Shows the leaderboard named by the task's id only when the login check returns true, and
 * otherwise only logs. owner stays package-visible so the error listener can read the id.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGooglePlus.IsLoggedInCallback;

class ShowLeaderboardLoggedInCheck implements IsLoggedInCallback 
{
	final ShowLeaderboardTask owner;
	ShowLeaderboardLoggedInCheck(ShowLeaderboardTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		if (result)
		{
			MCSocialWrapper.logDebug("Show leaderboard " + owner.id + "...");
			MCSGoogleGames.instance().leaderboards().show(owner.id, 
					new ShowLeaderboardErrorListener(this));
		}
		else 
		{
			MCSocialWrapper.logDebug("Not logged in");
		}
	}
};
