/*
 * Clears the activity's isRefreshing flag on every message it receives, then lets the default
 * Handler processing run.
 */
package com.obbedor.app.core.activity;

import android.os.Handler;
import android.os.Message;

class RefreshResetHandler extends Handler{
	final BaseActivity activity;
	
	RefreshResetHandler(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.isRefreshing = false;
		super.handleMessage(msg);
	}
}
