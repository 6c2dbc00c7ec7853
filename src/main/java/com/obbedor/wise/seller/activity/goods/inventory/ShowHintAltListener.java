package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class ShowHintAltListener implements View.OnClickListener
{
	final InventoryQueryDetailActivity activity;
    ShowHintAltListener(InventoryQueryDetailActivity paramInventoryQueryDetailActivity)
    {
    	activity = paramInventoryQueryDetailActivity;
    }
	
	/**
	 * Same alert as ShowHintListener, with both tips read from the activity at click time.
	 */
	public void onClick(View v)
	{
		activity.alert(activity.stockTip,activity.selfCheckTip, "提示",
				"知道了", null,1);
	}
}
