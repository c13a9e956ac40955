/*
 * Submits the task's score to its leaderboard only when the login check returns true, and
 * otherwise only logs. owner stays package-visible so SubmitScoreListener can read value and id.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGames;
import com.my.mcsocial.MCSGooglePlus.IsLoggedInCallback;

class SubmitScoreLoggedInCheck implements IsLoggedInCallback
{
	final SubmitScoreTask owner;
	
	SubmitScoreLoggedInCheck(SubmitScoreTask owner)
	{
		this.owner = owner;
	}
	@Override
	public void onResult(boolean result) {
		if (result)
		{
			MCSocialWrapper.logDebug("Submit score " 
					+ owner.value + " to " + owner.id + "...");
			MCSGoogleGames.instance().leaderboards().submitScore(
					owner.id, owner.value, 
					new SubmitScoreListener(this));
		}
		else
		{
			MCSocialWrapper.logDebug("Not logged in");
		}
	}
	
};
