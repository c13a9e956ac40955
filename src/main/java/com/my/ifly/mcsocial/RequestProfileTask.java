/*
 * Runnable that asks the network for the current user from the UI thread; RequestProfileListener
 * turns the answer into a ProfileCallbacks call.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.ProfileCallbacks;
import com.my.mcsocial.MCSocial;

final class RequestProfileTask implements Runnable {
	final MCSocial social;
	final ProfileCallbacks callbacks;
	
	RequestProfileTask(MCSocial social, ProfileCallbacks callbacks) {
		this.social = social;
		this.callbacks = callbacks;
	}

	@Override
	public void run() 
	{
		MCSocialWrapper.logDebug("Request profile...");
		social.getCurrentUser(new RequestProfileListener(this));
	}
}
