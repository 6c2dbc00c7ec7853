/*
 * Posts each timer tick to the UI thread, because Timer runs tasks on a background thread and the
 * runnable changes views.
 */
package com.obbedor.wise.seller.activity.main;

import java.util.TimerTask;

class GoodsMenuRefreshTask extends TimerTask {
	final ManageGoodsMenuActivity activity;

	GoodsMenuRefreshTask(ManageGoodsMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new GoodsMenuRefreshRunnable(this));
	}

}
