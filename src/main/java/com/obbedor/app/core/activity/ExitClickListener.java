/*
 * Dialog button listener that calls the static BaseActivity.exitSystem, whichever button was
 * pressed.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener{
	final BaseActivity activity;
	
	ExitClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.exitSystem();
	}
}
