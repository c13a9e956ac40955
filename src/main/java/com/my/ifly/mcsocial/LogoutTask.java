/*
 * Runnable that first checks login state through IsLoggedInAsync and then lets
 * LogoutLoggedInCallback decide whether to call logout and report to callback.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.LoggedInCallback;
import com.my.mcsocial.MCSocial;

final class LogoutTask implements Runnable
{
	final MCSocial social;
	final LoggedInCallback callback;
	
	
	LogoutTask(MCSocial social, LoggedInCallback callback)
	{
		this.social = social;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		MCSocialWrapper.IsLoggedInAsync(social, new LogoutLoggedInCallback(this));
	}
	
}
