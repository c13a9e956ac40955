/*
 * Runnable that sets an achievement's steps to an absolute value, where IncrementAchievementTask
 * adds steps instead. The constructor's count is stored as steps, and SetAchievementStepsListener
 * reads both id and steps back.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.GenericStatusCallbacks;
import com.my.mcsocial.MCSGoogleGames;

final class SetAchievementStepsTask implements Runnable {
	
	final String id;
	final int steps;
	final GenericStatusCallbacks callback;

	SetAchievementStepsTask(String id, int count, GenericStatusCallbacks callback) {
		this.id = id;
		this.steps = count;
		this.callback = callback;
	}

	@Override
	public void run() {
		MCSocialWrapper.logDebug("Set achievement " + id + " steps to " + steps + "...");
		MCSGoogleGames.instance().achievements().setSteps(id, steps, 
				new SetAchievementStepsListener(this));
	}
}
