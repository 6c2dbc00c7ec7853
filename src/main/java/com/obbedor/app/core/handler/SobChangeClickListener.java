/*
 * Dialog button listener that first removes the saved login entry for the session's current login
 * name through LoginBusiness, then logs out through the handler's activity with false.
 */
package com.obbedor.app.core.handler;

import android.content.DialogInterface;

import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.request.LoginBusiness;

class SobChangeClickListener implements DialogInterface.OnClickListener{
	final BaseActivityHandler handler; 
	 SobChangeClickListener(BaseActivityHandler handler)
	  {
	    this.handler = handler;
	  } 
	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoginBusiness.getInstance().removeSaved(LoginSession.getInstance().getUserLoginName());
		handler.activity.logout(false);
	}
	
}
