/*
 * Dialog button handler whose onClick is empty, leaving only the dialog's own default handling of
 * the click.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class SaleListEmptyDialogListener implements DialogInterface.OnClickListener{

	final SaleListActivity saleListActivity;
	
	SaleListEmptyDialogListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
