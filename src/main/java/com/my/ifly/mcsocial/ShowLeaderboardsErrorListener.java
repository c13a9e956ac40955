/*
 * Error handler for the all-leaderboards screen: it logs the message and shows the exception's
 * description in a long toast on mActivity, with no result sent to the caller.
 */
package com.my.ifly.mcsocial;

import android.widget.Toast;

import com.my.mcsocial.MCSGoogleGamesLeaderboards.ShowLeaderboardCallback;
import com.my.mcsocial.MCSocialException;

class ShowLeaderboardsErrorListener implements ShowLeaderboardCallback
{
	final private ShowLeaderboardsLoggedInCheck owner;
	ShowLeaderboardsErrorListener(ShowLeaderboardsLoggedInCheck owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(String leaderboardId, MCSocialException e) {
		MCSocialWrapper.logDebug("Show leaderboards list... ERROR: " + e.getMessage());
		Toast.makeText(MCSocialWrapper.mActivity, e.getDescription(), Toast.LENGTH_LONG).show();
	}

}
