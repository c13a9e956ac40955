/*
 * Reports one fetched user to the owning task's ProfileCallbacks.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.UserCallback;
import com.my.mcsocial.MCSocialException;

class RequestOtherProfileListener implements UserCallback 
{
	final RequestOtherProfileTask owner;

	RequestOtherProfileListener(RequestOtherProfileTask owner) 
	{
		this.owner = owner;
	}

	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Request other profile... FAILED: " + e.getMessage());
		owner.callbacks.OnProfileCallback(false, "", e.getMessage());
	}

	@Override
	public void onSuccess(MCSocial social, MCSUser user) {
		MCSocialWrapper.logDebug("Request other profile... SUCCESS");
		// Success sends the user as a JSON object string; if conversion fails, userTojson returns
		// null and that null is passed on as data while success stays true.
		owner.callbacks.OnProfileCallback(true, 
				MCSocialWrapper.userTojson(user), "");
	}
};
