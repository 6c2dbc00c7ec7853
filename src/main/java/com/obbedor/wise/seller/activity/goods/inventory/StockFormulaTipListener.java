package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.View;

class StockFormulaTipListener implements View.OnClickListener
{
	final InventoryQueryDetailActivity activity;
    StockFormulaTipListener(InventoryQueryDetailActivity paramInventoryQueryDetailActivity)
    {
    	activity = paramInventoryQueryDetailActivity;
    }
    /**
     * Shows stockTipMessage and stockTipHint in a one-button alert; CloseIoStockTipListener shows the same.
     */
    public void onClick(View v)
    {
    	activity.alert(activity.stockTipMessage,activity.stockTipHint, "提示",
  				"知道了", null,1);
    }
}
