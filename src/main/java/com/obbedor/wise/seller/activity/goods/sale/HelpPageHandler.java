/*
 * Message handler for the multi-warehouse sale screen. On a SENSOR_SHAKE message it runs
 * sharkAction unless BaseActivity.IsOpenHelpPage reports the help page open. Other codes do
 * nothing.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

/** Handler for the help page timer. */
class HelpPageHandler extends Handler {
	final SaleAddForMultiWarehouseActivity activity;

	HelpPageHandler(SaleAddForMultiWarehouseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case BaseActivity.SENSOR_SHAKE:
			if (!BaseActivity.IsOpenHelpPage) {
				activity.sharkAction();
			}
			break;
		}
	}
}
