/*
 * Second step of logout: it runs after the logged-in check and calls logout only if a session
 * exists.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.LoggedInCallback;

class LogoutLoggedInCallback implements LoggedInCallback
{
	final private LogoutTask owner;
	
	LogoutLoggedInCallback(LogoutTask owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void OnLoggedInResult(boolean logged) 
	{
		// Both branches report false to the caller, since either way the user ends up logged out.
		if (logged)
		{
			MCSocialWrapper.logDebug("Log out...");
			owner.social.logout();
			owner.callback.OnLoggedInResult(false);
		}
		else
		{
			MCSocialWrapper.logDebug("Already logged out");
			owner.callback.OnLoggedInResult(false);
		}
	}
		
};
