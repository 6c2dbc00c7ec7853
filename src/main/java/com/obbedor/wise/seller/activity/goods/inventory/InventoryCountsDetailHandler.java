/*
 * Handler for InventoryCountsDetailActivity that reacts only to BaseActivity.SENSOR_SHAKE, calling
 * the activity's sharkAction unless the static BaseActivity.IsOpenHelpPage flag is set; any other
 * message code matches no case and is ignored.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.activity.BaseActivity;

class InventoryCountsDetailHandler extends Handler{
	final InventoryCountsDetailActivity activity;
	InventoryCountsDetailHandler(InventoryCountsDetailActivity activity) {
		this.activity = activity;
	}
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		switch(msg.what)
		{
			case BaseActivity.SENSOR_SHAKE:
				if(!BaseActivity.IsOpenHelpPage)
				{
					activity.sharkAction();
				}
				break;
		}
	}

}
