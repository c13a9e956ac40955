/*
 * First stage of the friends request: it receives friend ids and, instead of answering directly,
 * chains into a profile request.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.UserIdsCallback;
import com.my.mcsocial.MCSocialException;

import java.util.List;

class RequestFriendsListener implements UserIdsCallback {
	final private RequestFriendsTask owner;

	RequestFriendsListener(RequestFriendsTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Request friends... FAILED: " + e.getMessage());
		owner.callbacks.OnProfileCallback(false, "", e.getMessage());
	}

	@Override
	public void onSuccess(MCSocial social, List<String> userIds) {
		MCSocialWrapper.logDebug("Request friends success, request profiles!");
		// Reusing networkId and callbacks means the caller sees one ProfileCallbacks answer
		// holding the friends' profiles as a JSON array; only a failed id fetch is answered here.
		MCSocialWrapper.RequestOtherProfiles(owner.networkId, userIds, owner.callbacks);
	}
};
