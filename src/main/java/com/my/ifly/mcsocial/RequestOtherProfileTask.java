/*
 * Runnable that fetches a single user by id from the chosen network on the UI thread, with
 * RequestOtherProfileListener returning the result to callbacks.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.ProfileCallbacks;
import com.my.mcsocial.MCSocial;

final class RequestOtherProfileTask implements Runnable {
	final String id;
	final MCSocial social;
	final ProfileCallbacks callbacks;
	
	RequestOtherProfileTask(String userId, MCSocial social, ProfileCallbacks callbacks) {
		this.id = userId;
		this.social = social;
		this.callbacks = callbacks;
	}

	@Override
	public void run() 
	{
		MCSocialWrapper.logDebug("Request other profile " + id + "...");
		social.getUser(id, new RequestOtherProfileListener(this));
	}
}
