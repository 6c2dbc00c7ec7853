/*
 * Runnable that starts a fresh ConnectionChecker task, with an empty string argument, each time it
 * runs.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import com.obbedor.app.core.startup.ConnectionChecker;

class ConnectionCheckRunnable2 implements Runnable {
	final ConnectionCheckTimerTask timerTask;

	ConnectionCheckRunnable2(ConnectionCheckTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		new ConnectionChecker().execute("");
	}
}
