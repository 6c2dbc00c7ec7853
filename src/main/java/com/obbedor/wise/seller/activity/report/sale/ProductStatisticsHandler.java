/*
 * Handles messages for the product statistics screen. A SENSOR_SHAKE message triggers the
 * activity's shake action unless BaseActivity's static help-page flag is set; other message codes
 * are ignored.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class ProductStatisticsHandler extends Handler{
	
	final SaleProductStatisticsActivity activity;

	ProductStatisticsHandler(SaleProductStatisticsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what)
		{
			case BaseActivity.SENSOR_SHAKE:
				// While a help page is open, shakes are swallowed.
				if(!BaseActivity.IsOpenHelpPage){
			 		activity.sharkAction();
			 	}			
				break;
		}
	}
}
