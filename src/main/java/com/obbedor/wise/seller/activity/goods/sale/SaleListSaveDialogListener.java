/*
 * Dialog button handler that stores the order number as the list's saleId and then asks
 * payBusiness for that bill's state, using the write-back query and the sale pay URL.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.JoyinWiseApplication;

import org.json.JSONException;

class SaleListSaveDialogListener implements DialogInterface.OnClickListener{
	final String orderNo;
	final SaleListActivity saleListActivity;
	SaleListSaveDialogListener(SaleListActivity saleListActivity,String orderNo){
		this.saleListActivity = saleListActivity;
		this.orderNo = orderNo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// saleId is set before the request and stays changed even if the request throws.
			saleListActivity.saleId = orderNo;
			saleListActivity.payBusiness.queryBillStateByBillIdForWriteBack(JoyinWiseApplication.sale_pay_url,orderNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
