/*
 * Runnable that fetches several users by id in one getUsers call; it serves both direct profile
 * requests and the second stage of a friends request.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.ProfileCallbacks;
import com.my.mcsocial.MCSocial;

import java.util.List;

final class RequestOtherProfilesTask implements Runnable {
	final MCSocial social;
	final ProfileCallbacks callbacks;
	final List list;
	
	RequestOtherProfilesTask(MCSocial social, List ids, ProfileCallbacks callbacks) {
		this.social = social;
		this.callbacks = callbacks;
		this.list = ids;
	}

	@Override
	public void run() 
	{
		MCSocialWrapper.logDebug("Request other profiles...");
		social.getUsers(list, new RequestOtherProfilesListener(this));
	}
}
