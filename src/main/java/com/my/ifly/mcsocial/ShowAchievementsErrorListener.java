/*
 * Error handler for the achievements screen: it logs the message and shows the exception's
 * description in a long toast on mActivity, and no callback reaches the caller.
 */
package com.my.ifly.mcsocial;

import android.widget.Toast;

import com.my.mcsocial.MCSGoogleGamesAchievements.ShowAchievementsCallback;
import com.my.mcsocial.MCSocialException;

class ShowAchievementsErrorListener implements ShowAchievementsCallback
{
	final private ShowAchievementsLoggedInCheck owner;
	ShowAchievementsErrorListener(ShowAchievementsLoggedInCheck owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(MCSocialException e) {
		MCSocialWrapper.logDebug("Show achievements list... ERROR: " + e.getMessage());
		Toast.makeText(MCSocialWrapper.mActivity, e.getDescription(), Toast.LENGTH_LONG).show();
	}

}
