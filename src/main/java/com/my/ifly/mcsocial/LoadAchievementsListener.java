/*
 * Receives the achievement list for LoadAchievementsTask and reports it through the task's
 * GenericDataCallbacks.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSAchievement;
import com.my.mcsocial.MCSGoogleGamesAchievements.AchievementListCallback;
import com.my.mcsocial.MCSocialException;

import java.util.List;

import org.json.JSONArray;

class LoadAchievementsListener implements AchievementListCallback {
	final private LoadAchievementsTask owner;
	LoadAchievementsListener(LoadAchievementsTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(MCSocialException e) {
		MCSocialWrapper.logError("Can't load achievements: " + e.getMessage());
		// Errors send empty data plus the exception's code and message.
		owner.callback.OnCompleted(false, "", e.getCode(), e.getMessage());

	}

	@Override
	public void onSuccess(List<MCSAchievement> achievements) {
		// Achievements are converted to a JSON array that skips entries which fail to convert, and
		// success reports that array string with code 0.
		JSONArray list = MCSocialWrapper.achievementsToJsonArray(achievements);
		MCSocialWrapper.logDebug("Achievements list: " + list.toString());
		owner.callback.OnCompleted(true, list.toString(), 0, "");
	}
}
