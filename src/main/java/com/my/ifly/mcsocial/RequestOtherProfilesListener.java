/*
 * Reports a batch of fetched users to the owning task's ProfileCallbacks.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.UserListCallback;
import com.my.mcsocial.MCSocialException;

import java.util.List;

class RequestOtherProfilesListener implements UserListCallback {
	final RequestOtherProfilesTask owner;

	RequestOtherProfilesListener(RequestOtherProfilesTask owner) 
	{
		this.owner = owner;
	}

	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Request other profiles... FAILED: " + e.getMessage());
		owner.callbacks.OnProfileCallback(false, "", e.getMessage());
	}

	@Override
	public void onSuccess(MCSocial social, List<MCSUser> users) {
		MCSocialWrapper.logDebug("Request other profiles... SUCCESS");
		// Success sends a JSON array string of users with unconvertible entries dropped, while
		// failure sends empty data and the exception message.
		owner.callbacks.OnProfileCallback(true, MCSocialWrapper.usersToJson(users), "");
	}
};
