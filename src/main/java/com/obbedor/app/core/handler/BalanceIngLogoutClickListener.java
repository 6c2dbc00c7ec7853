/*
 * Dialog button listener that logs out through the handler's activity, passing false to logout,
 * whichever button of the dialog was clicked.
 */
package com.obbedor.app.core.handler;

import android.content.DialogInterface;

class BalanceIngLogoutClickListener implements DialogInterface.OnClickListener{
	final BaseActivityHandler handler;
	 BalanceIngLogoutClickListener(BaseActivityHandler handler)
	  {
	    this.handler = handler;
	  }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.activity.logout(false);
	}
	
}
