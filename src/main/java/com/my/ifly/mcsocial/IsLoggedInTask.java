/*
 * Runnable that moves the logged-in check into MCSocialWrapper.IsLoggedInAsync on the UI thread;
 * social may be null, which that method reports as not logged in.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.LoggedInCallback;
import com.my.mcsocial.MCSocial;

final class IsLoggedInTask implements Runnable {
	final MCSocial social;
	final LoggedInCallback callback;
	
	IsLoggedInTask(MCSocial social, LoggedInCallback callback)
	{
		this.social = social;
		this.callback = callback;
	}
	@Override
	public void run()
	{
		MCSocialWrapper.IsLoggedInAsync(social, callback);
	}
}
