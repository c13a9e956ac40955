/*
 * Receives the outcome of an achievement increment started by IncrementAchievementTask, logs it
 * with the task's id and count, and forwards it to the task's status callback.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGamesAchievements.AchievementCallback;
import com.my.mcsocial.MCSocialException;

class IncrementAchievementListener implements AchievementCallback
{
	final private IncrementAchievementTask owner;
	IncrementAchievementListener(IncrementAchievementTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(String achievementId, MCSocialException e) {
		MCSocialWrapper.logError("Increment achievement " + 
				owner.id + " up to " + owner.count + " steps error: " + 
				e.getCode() + " / " + e.getMessage());
		// A failure passes the exception's code and message through unchanged, while success at
		// the end always reports code 0 and an empty message.
		owner.callback.OnCompleted(false, e.getCode(), e.getMessage());
	}
	@Override
	public void onSuccess(String achievementId) {
		MCSocialWrapper.logDebug("Increment achievement " + 
				owner.id + " up to " + owner.count + " steps... DONE");
		owner.callback.OnCompleted(true, 0, "");
	}
}
