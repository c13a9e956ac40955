/*
 * Reports a login result to the owning task's LoginCallbacks.
 */
package com.my.ifly.mcsocial;

import com.my.mcsocial.MCSocial;
import com.my.mcsocial.MCSocial.LoginCallback;
import com.my.mcsocial.MCSocialException;

class LoginTaskListener implements LoginCallback
{
	final private LoginTask owner;
	LoginTaskListener(LoginTask owner)
	{
		this.owner = owner;
	}

	@Override
	public void onError(MCSocial social, MCSocialException e) {
		MCSocialWrapper.logDebug("Login: failed " + e.getMessage());
		// The callback fires before TryHandleGoogleException, which may also show a dialog for a
		// connection service problem; other exceptions get only the callback.
		owner.callbacks.OnLoginCallback(false, e.getMessage());
		MCSocialWrapper.TryHandleGoogleException(e);
	}
	@Override
	public void onSuccess(MCSocial social) {
		MCSocialWrapper.logDebug("Login: Success");
		owner.callbacks.OnLoginCallback(true, "");
	}
}
