/*
 * Clears the activity's backKeyPressed flag on every message it handles, whatever the message's
 * what or payload.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Handler;
import android.os.Message;

class MainResetHandler extends Handler {
	final MainWithFragmentsActivity activity;

	MainResetHandler(MainWithFragmentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.backKeyPressed = false;
	}
}
