/*
 * Runnable posted by MCSocialWrapper.IncrementAchievement to the activity's UI thread; when run,
 * it asks the MCSGoogleGames achievements to add count steps to id, and an
 * IncrementAchievementListener reports back to callback.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.GenericStatusCallbacks;
import com.my.mcsocial.MCSGoogleGames;

final class IncrementAchievementTask implements Runnable
{
	/**
	 * Package-visible so the listener can read them back.
	 */
	final GenericStatusCallbacks callback;
	final String id;
	final int count;
	
	IncrementAchievementTask(String id, int count, GenericStatusCallbacks callback)
	{
		this.id = id;
		this.count = count;
		this.callback = callback;
	}

	@Override
	public void run() {
		MCSocialWrapper.logDebug("Increment achievement " + id + " up to " + count + " steps...");
		MCSGoogleGames.instance().achievements().increment(id, count, 
				new IncrementAchievementListener(this));
	}
	
	
}
