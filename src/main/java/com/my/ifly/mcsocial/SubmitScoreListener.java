/*
 * Final stage of score submission: both outcomes are only logged, using value and id read through
 * owner.owner from the SubmitScoreTask, and the caller gets no result.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGamesLeaderboards.SubmitScoreCallback;
import com.my.mcsocial.MCSocialException;

class SubmitScoreListener implements SubmitScoreCallback
{
	final private SubmitScoreLoggedInCheck owner;
	SubmitScoreListener(SubmitScoreLoggedInCheck owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(String leaderboardId, MCSocialException e) {
		MCSocialWrapper.logDebug("Submit score " + owner.owner.value + " to " + owner.owner.id + " ERROR: " + e.getMessage());
	}

	@Override
	public void onSuccess(String leaderboardId, long score) {
		MCSocialWrapper.logDebug("Submit score " + owner.owner.value + " to " + owner.owner.id + " SUCCESS");
		
	}
};
