/*
 * Receives the outcome of setting an achievement's step count and forwards it to the task's status
 * callback.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSGoogleGamesAchievements.AchievementCallback;
import com.my.mcsocial.MCSocialException;

class SetAchievementStepsListener implements AchievementCallback
{
	final private SetAchievementStepsTask owner;
	SetAchievementStepsListener(SetAchievementStepsTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onError(String achievementId, MCSocialException e) {
		MCSocialWrapper.logError("Set achievement " + owner.id + " steps to " + 
				owner.steps + " error: " + 
				e.getCode() + " / " + e.getMessage());
		// Errors keep the exception's code and message and are logged at error level, while
		// success reports code 0 with an empty message.
		owner.callback.OnCompleted(false, e.getCode(), e.getMessage());
	}
	@Override
	public void onSuccess(String achievementId) {
		MCSocialWrapper.logDebug("Set achievement " + 
				owner.id + " steps to " + owner.steps + "... DONE");
		owner.callback.OnCompleted(true, 0, "");
	}
};
