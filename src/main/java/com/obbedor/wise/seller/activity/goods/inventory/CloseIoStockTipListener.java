package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class CloseIoStockTipListener implements View.OnClickListener
{
	final InventoryQueryDetailActivity activity;
    CloseIoStockTipListener(InventoryQueryDetailActivity paramInventoryQueryDetailActivity)
    {
    	activity = paramInventoryQueryDetailActivity;
    }
	
	/**
	 * Same alert as StockFormulaTipListener, with both tips read from the activity at click time.
	 */
	public void onClick(View v)
	{
		activity.alert(activity.stockTipMessage,activity.stockTipHint, "提示",
				"知道了", null,1);
	}
}
