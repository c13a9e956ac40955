/*
 * Runnable that asks MCSGoogleGames for the achievement list, passing false as the first argument,
 * and lets LoadAchievementsListener report to callback.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.GenericDataCallbacks;
import com.my.mcsocial.MCSGoogleGames;

final class LoadAchievementsTask implements Runnable
{
	final GenericDataCallbacks  callback;
	
	LoadAchievementsTask(GenericDataCallbacks callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void run() {
		MCSocialWrapper.logDebug("Load achievements...");
		MCSGoogleGames.instance().achievements().getList(false, 
				new LoadAchievementsListener(this));
	}

}
