/*
 * Runnable that builds an MCSInvite from the message and optional data, then sends it through the
 * chosen network on the UI thread, with InviteUsersListener delivering the result to callbacks.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.InviteCallbacks;
import com.my.mcsocial.MCSInvite;
import com.my.mcsocial.MCSocial;

final class InviteUsersTask implements Runnable {
	final String message;
	final String data;
	final MCSocial social;
	final InviteCallbacks callbacks;

	InviteUsersTask(String message, String data, MCSocial social,
			InviteCallbacks callbacks) {
		this.message = message;
		this.data = data;
		this.social = social;
		this.callbacks = callbacks;
	}

	@Override
	public void run() {
		MCSocialWrapper.logDebug("Invite users...");

		MCSInvite invite = new MCSInvite();
		invite.message = message;
		// data is set only when non-null and non-empty, so an empty string leaves the invite's own
		// default untouched.
		if (data != null && !data.isEmpty())
			invite.data = data;

		social.sendInvite(invite, new InviteUsersListener(this));
	}
}
