package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

/**
 * Quick-unlock button of the stock-count dialog opened from the state control.
 */
class SaleDetailUnlockDialogListener implements DialogInterface.OnClickListener {
	
	final SaleDetailStateClickListener stateClickListener;
	SaleDetailUnlockDialogListener(SaleDetailStateClickListener stateClickListener){
		this.stateClickListener = stateClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// The flag is false here, unlike SaleDetailPayUnlockDialogListener which sets true. It is
			// set before the unlock request is sent.
			stateClickListener.saleDetailActivity.unlockPending = false;
			stateClickListener.saleDetailActivity.saleStorageBusiness.updateWarehouseLockState(
					stateClickListener.saleDetailActivity.warehouseId, 
					stateClickListener.saleDetailActivity.warehouseName, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
