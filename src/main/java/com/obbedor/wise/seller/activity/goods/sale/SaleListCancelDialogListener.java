/*
 * Dialog button handler that calls writeBackSale for the order number captured at construction.
 * SaleListDeleteDialogListener makes the same call.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

class SaleListCancelDialogListener implements DialogInterface.OnClickListener{

	final String orderNo;
	final SaleListActivity saleListActivity;
	SaleListCancelDialogListener(SaleListActivity saleListActivity,String orderNo){
		this.saleListActivity = saleListActivity;
		this.orderNo = orderNo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			saleListActivity.saleBusiness.writeBackSale(orderNo);
		} catch (JSONException e) {
			// A failure only prints a stack trace.
			e.printStackTrace();
		}
	}
}
