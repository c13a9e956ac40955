/*
 * Error handler for showing one leaderboard: it logs the id, read from the task through
 * owner.owner, and shows the exception's description as a long toast on mActivity.
 */
package com.my.ifly.mcsocial;

import android.widget.Toast;

import com.my.mcsocial.MCSGoogleGamesLeaderboards.ShowLeaderboardCallback;
import com.my.mcsocial.MCSocialException;

class ShowLeaderboardErrorListener implements ShowLeaderboardCallback
{
	final private ShowLeaderboardLoggedInCheck owner;
	ShowLeaderboardErrorListener(ShowLeaderboardLoggedInCheck owner)
	{
		this.owner = owner;
	}
	@Override
	public void onError(String leaderboardId, MCSocialException e) {
		MCSocialWrapper.logDebug("Show leaderboard " + owner.owner.id + " error: " + e.getMessage());
		Toast.makeText(MCSocialWrapper.mActivity, e.getDescription(), Toast.LENGTH_LONG).show();
	}
	
}
