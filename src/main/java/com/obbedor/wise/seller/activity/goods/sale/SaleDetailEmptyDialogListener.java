/*
 * Dialog button handler whose onClick does nothing, so the click has no effect beyond the dialog's
 * own default handling.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleDetailEmptyDialogListener implements DialogInterface.OnClickListener{

	final SaleDetailActivity saleDetailActivity;
	
	SaleDetailEmptyDialogListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
