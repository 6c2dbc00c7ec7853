package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.widget.Toast;

import org.json.JSONException;

/**
 * Resend dialog listener for sale detail activity.
 */
class WriteBackSaleDialogListener implements DialogInterface.OnClickListener {
	final SaleDetailActivity activity;

	WriteBackSaleDialogListener(SaleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.saleStorageBusiness.writeBackSale(activity.saleId);
		} catch (JSONException e) {
			// A JSONException is printed and the user is told that it failed.
			e.printStackTrace();
			Toast.makeText(activity, "操作失败，请重试.", Toast.LENGTH_SHORT).show();
		}
	}
}
