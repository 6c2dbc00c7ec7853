package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class ShowHintListener implements View.OnClickListener
{
	final InventoryQueryDetailActivity activity;
    ShowHintListener(InventoryQueryDetailActivity paramInventoryQueryDetailActivity)
    {
    	activity = paramInventoryQueryDetailActivity;
    }
    /**
     * Shows stockTip and selfCheckTip in a one-button alert; ShowHintAltListener shows the same.
     */
    public void onClick(View v)
    {
    	activity.alert(activity.stockTip,activity.selfCheckTip, "提示",
  				"知道了", null,1);
    }
}
