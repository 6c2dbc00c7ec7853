/*
 * Handles messages for the sale report screen. A SENSOR_SHAKE message runs the activity's shake
 * action only while no help page is open; other message codes are ignored.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class SaleReportHandler extends Handler{
	
	final SaleReportActivity activity;
	
	SaleReportHandler(SaleReportActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what)
		{
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage){
			 		activity.sharkAction();
			 	}		
				break;
		}
	}
}
