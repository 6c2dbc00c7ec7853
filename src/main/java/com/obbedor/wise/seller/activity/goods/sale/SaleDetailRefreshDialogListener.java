package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleDetailRefreshDialogListener implements DialogInterface.OnClickListener{

	final SaleDetailActivity saleDetailActivity;
	SaleDetailRefreshDialogListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// refreshFlag is set first so it is already true while loadDetail runs.
		saleDetailActivity.payHasStopOrDelProduct = true;
		saleDetailActivity.sendBill();
	}
}
