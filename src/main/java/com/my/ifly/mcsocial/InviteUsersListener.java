/*
 * Turns the result of an invite request into a single InviteCallbacks call for the owning
 * InviteUsersTask.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSInvite;
import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.InviteCallback;
import com.my.mcsocial.MCSocialException;

import java.util.List;

import org.json.JSONArray;

class InviteUsersListener implements InviteCallback {
	final private InviteUsersTask owner;

	InviteUsersListener(InviteUsersTask owner) {
		this.owner = owner;
	}

	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Invite users... FAILED: " + e.getMessage());
		// On failure the invited string is empty and error carries the exception message.
		owner.callbacks.OnInviteCompleted(false, "", e.getMessage());
	}

	@Override
	public void onSuccess(MCSocial social, MCSInvite invite) {
		MCSocialWrapper.logDebug("Invite users... SUCCESS");
		List<String> invitedIds = invite.invitedUserIds();
		// Invited ids are packed into a JSON array string: ids a and b give ["a","b"], and an
		// empty list gives [].
		JSONArray array = new JSONArray();
		for (String id : invitedIds)
		{
			array.put(id);
		}
		owner.callbacks.OnInviteCompleted(true, array.toString(), "");
	}
};
