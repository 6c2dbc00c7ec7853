/*
 * Dialog button listener for BaseActivityHandler that closes the dialog whose button was pressed,
 * leaving the activity and session untouched.
 */
package com.obbedor.app.core.handler;

import android.content.DialogInterface;

class ExpiredDismissListener implements DialogInterface.OnClickListener{
	final BaseActivityHandler handler;
	 ExpiredDismissListener(BaseActivityHandler handler)
	  {
	    this.handler = handler;
	  }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
