/*
 * Dialog button handler that only dismisses the dialog it was clicked in.
 */
package com.my.ifly.mcsocial;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	CancelDialogListener() { }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
