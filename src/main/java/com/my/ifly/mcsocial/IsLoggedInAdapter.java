/*
 * Bridges the MCSGooglePlus login-check callback to the wrapper's LoggedInCallback, passing the
 * boolean result straight through.
 */
package com.my.ifly.mcsocial;

import com.my.ifly.mcsocial.MCSocialWrapper.LoggedInCallback;
import com.my.mcsocial.MCSGooglePlus.IsLoggedInCallback;

final class IsLoggedInAdapter implements IsLoggedInCallback 
{
	final private LoggedInCallback callback;
	
	IsLoggedInAdapter(LoggedInCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void onResult(boolean logged) {
		callback.OnLoggedInResult(logged);
	}
};
