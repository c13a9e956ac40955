/*
 * Reports the logged-in user's profile to the owning task's ProfileCallbacks.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSUser;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.UserCallback;
import com.my.mcsocial.MCSocialException;

class RequestProfileListener implements UserCallback {
	final private RequestProfileTask owner;

	RequestProfileListener(RequestProfileTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Request profile... FAILED: " + e.getMessage());
		owner.callbacks.OnProfileCallback(false, "", e.getMessage());
	}

	@Override
	public void onSuccess(MCSocial social, MCSUser user) {
		MCSocialWrapper.logDebug("Request profile... SUCCESS");
		// Success sends the user as a JSON object string, or null data if conversion failed, while
		// failure sends empty data and the message.
		owner.callbacks.OnProfileCallback(true, 
				MCSocialWrapper.userTojson(user), "");
	}
};
