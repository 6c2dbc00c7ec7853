/*
 * Forwards each timer tick to the UI thread, because the posted runnable changes views and Timer
 * runs tasks on a background thread.
 */
package com.obbedor.wise.seller.activity.main;

import java.util.TimerTask;

class AccountsMenuRefreshTask extends TimerTask {
	final ManageAccountsMenuActivity activity;

	AccountsMenuRefreshTask(ManageAccountsMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new AccountsMenuRefreshRunnable(this));
	}
}
