package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Resend dialog listener for sale detail activity.
 */
class ResendDialogListener implements DialogInterface.OnClickListener {
	final SaleDetailActivity activity;

	ResendDialogListener(SaleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.saleStorageBusiness.writeBackSale(activity.saleId);
		} catch (JSONException e) {
			// A JSONException is only printed. No message reaches the user from this listener.
			e.printStackTrace();
		}
	}
}
