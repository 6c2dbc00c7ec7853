/*
 * Dialog button listener that resets local login state before logging out: it clears the database
 * version flag and the saved system time, then stored user data and URL preferences, and finally
 * calls logout(true).
 */
package com.obbedor.app.core.handler;

import android.content.DialogInterface;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.config.LoginSession;

class ReLoginClickListener implements DialogInterface.OnClickListener{
	final BaseActivityHandler handler;
	final String loginName;
	ReLoginClickListener(BaseActivityHandler handler, String loginName)
	  {
	    this.handler = handler;
	    this.loginName = loginName;
	  }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AndroidUtil.setDbVersionFlag(false);
		AndroidUtil.saveSysTime("");
		handler.activity.clearLoginUsersInfo(loginName);
		// This uses the session's current login name, while the previous line uses the name given
		// to the constructor.
		handler.activity.clearLoginSharedPreferences_URLInfo(LoginSession.getInstance().getUserLoginName());
		handler.activity.logout(true);
	}
	
}
