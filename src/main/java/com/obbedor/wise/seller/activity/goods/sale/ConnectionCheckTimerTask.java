/*
 * Timer task that, on each tick, hands a ConnectionCheckRunnable2 to the detail activity's UI
 * thread, so the connection check starts there.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import java.util.TimerTask;

class ConnectionCheckTimerTask extends TimerTask {
	final SaleDetailActivity activity;

	ConnectionCheckTimerTask(SaleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ConnectionCheckRunnable2(this));
	}
}
