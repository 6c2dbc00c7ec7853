package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleDetailSendBillDialogListener implements DialogInterface.OnClickListener{

	final SaleDetailActivity saleDetailActivity;
	SaleDetailSendBillDialogListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// payHasStopOrDelProduct is set first so it is already true while sendBill runs.
		saleDetailActivity.payHasStopOrDelProduct = true;
		saleDetailActivity.sendBill();
	}
}
