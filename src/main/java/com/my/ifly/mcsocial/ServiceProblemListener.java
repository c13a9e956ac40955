/*
 * Positive button of the service problem dialog built in TryHandleGoogleException; a click hands
 * the stored exception to MCSGooglePlus.tryResolveServiceProblem.
 */
package com.my.ifly.mcsocial;

import android.content.DialogInterface;

import com.my.mcsocial.MCSGoogleConnectionException;
import com.my.mcsocial.MCSGooglePlus;

final class ServiceProblemListener implements DialogInterface.OnClickListener
{
	final MCSGoogleConnectionException googleException;
	ServiceProblemListener(MCSGoogleConnectionException googleException)
	{
		this.googleException = googleException;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MCSGooglePlus.tryResolveServiceProblem(googleException);
	}
}
