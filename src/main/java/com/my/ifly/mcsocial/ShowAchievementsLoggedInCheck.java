/*
 * Opens the achievements screen only after the asynchronous login check reports true; when not
 * logged in it just logs and the request is dropped.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGooglePlus.IsLoggedInCallback;

class ShowAchievementsLoggedInCheck implements IsLoggedInCallback 
{
	final private ShowAchievementsTask owner;
	ShowAchievementsLoggedInCheck(ShowAchievementsTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onResult(boolean result) {
		if (result)
		{
			MCSocialWrapper.logDebug("Show achievements list...");
			MCSGoogleGames.instance().achievements().showAll(new ShowAchievementsErrorListener(this));
		}
		else 
		{
			MCSocialWrapper.logDebug("Not logged in");
		}
	}
};
