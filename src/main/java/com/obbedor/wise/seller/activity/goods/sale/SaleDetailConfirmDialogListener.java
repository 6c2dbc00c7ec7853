/*
 * Dialog button handler that asks payBusiness to close the sale order, passing the application's
 * sale pay URL and the detail screen's current saleId.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.JoyinWiseApplication;

import org.json.JSONException;

class SaleDetailConfirmDialogListener implements DialogInterface.OnClickListener {
	final SaleDetailActivity saleDetailActivity;
	
	SaleDetailConfirmDialogListener(SaleDetailActivity saleDetailActivity){
		this.saleDetailActivity = saleDetailActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			saleDetailActivity.payBusiness.closeOrder(JoyinWiseApplication.sale_pay_url,saleDetailActivity.saleId);
		} catch (JSONException e) {
			// A JSONException is only printed to the stack trace, so no message reaches the user.
			e.printStackTrace();
		}
	}
}
