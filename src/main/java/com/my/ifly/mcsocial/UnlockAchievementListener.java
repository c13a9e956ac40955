/*
 * Receives the outcome of an achievement unlock and forwards it to the task's status callback.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGamesAchievements.AchievementCallback;
import com.my.mcsocial.MCSocialException;

class UnlockAchievementListener implements AchievementCallback {
	final private UnlockAchievementTask owner;
	UnlockAchievementListener(UnlockAchievementTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(String achievementId, MCSocialException e) {
		MCSocialWrapper.logError("Increment achievement " + 
				owner.id + " error: " + 
				e.getCode() + " / " + e.getMessage());
		// Failures pass the exception's code and message through after an error-level log, while
		// success reports code 0 and an empty message.
		owner.callback.OnCompleted(false, e.getCode(), e.getMessage());
	}
	@Override
	public void onSuccess(String achievementId) {
		MCSocialWrapper.logDebug("Unlock achievement " + owner.id + "... DONE");
		owner.callback.OnCompleted(true, 0, "");
	}
}
