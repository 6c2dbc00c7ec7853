/*
 * Handler for the single-warehouse return screen. A SENSOR_SHAKE message calls sharkAction unless
 * the static IsOpenHelpPage flag is set; any other message code is ignored after the base
 * handling.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleReturnMessageHandler extends Handler {
	final SaleReturnAddActivity activity;

	SaleReturnMessageHandler(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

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
