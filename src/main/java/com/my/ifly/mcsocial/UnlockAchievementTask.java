/*
 * Runnable that unlocks one achievement by id through MCSGoogleGames from the UI thread, with
 * UnlockAchievementListener reporting the result to callback.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.GenericStatusCallbacks;
import com.my.mcsocial.MCSGoogleGames;

final class UnlockAchievementTask implements Runnable
{
	final String id;
	final GenericStatusCallbacks callback;
	
	
	UnlockAchievementTask(String id, GenericStatusCallbacks callback)
	{
		this.id = id;
		this.callback = callback;
	}

	@Override
	public void run() {
		MCSocialWrapper.logDebug("Unlock achievement " + id + "...");
		MCSGoogleGames.instance().achievements().unlock(id, new UnlockAchievementListener(this));
	}
	
	
}
