/*
 * Runnable that asks the network for the current user's friend ids; networkId is kept so the
 * listener can resolve the same network again for the profile lookup.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.ProfileCallbacks;
import com.my.mcsocial.MCSocial;

final class RequestFriendsTask implements Runnable {
	final MCSocial social;
	final int networkId;
	final ProfileCallbacks callbacks;

	RequestFriendsTask(MCSocial social, int networkId, ProfileCallbacks callbacks) {
		this.social = social;
		this.networkId = networkId;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		MCSocialWrapper.logDebug("Request friends...");
		social.getFriendsIds(new RequestFriendsListener(this));
	}
}
