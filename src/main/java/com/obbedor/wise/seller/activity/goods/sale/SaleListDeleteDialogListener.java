/*
 * Dialog button handler that calls writeBackSale for the order number given at construction.
 * SaleListCancelDialogListener sends the same request.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

class SaleListDeleteDialogListener implements DialogInterface.OnClickListener{

	final String orderNo;
	final SaleListActivity saleListActivity;
	SaleListDeleteDialogListener(SaleListActivity saleListActivity,String orderNo){
		this.saleListActivity = saleListActivity;
		this.orderNo = orderNo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			saleListActivity.saleBusiness.writeBackSale(orderNo);
		} catch (JSONException e) {
			// A JSONException is printed and otherwise ignored.
			e.printStackTrace();
		}
	}
}
