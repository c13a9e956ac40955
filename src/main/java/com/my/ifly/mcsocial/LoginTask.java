/*
 * Runnable that starts login on the given network from the UI thread; LoginTaskListener reads
 * callbacks back from this task to report the outcome.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.LoginCallbacks;
import com.my.mcsocial.MCSocial;

final class LoginTask implements Runnable
{
	final MCSocial social;
	final LoginCallbacks callbacks;
	
	LoginTask(MCSocial social, LoginCallbacks callbacks)
	{
		this.social = social;
		this.callbacks = callbacks;
	}
	
	@Override
	public void run() {
		MCSocialWrapper.logDebug("Loggin in...");
		social.login(new LoginTaskListener(this));
	}
}
