/*
 * Quick-unlock button handler for the continue-pay lock dialog. It sets unlockPending to true on
 * the detail activity and then asks saleStorageBusiness to change the lock state of that
 * warehouse.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import org.json.JSONException;

class SaleDetailPayUnlockDialogListener implements DialogInterface.OnClickListener {
	/**
	 * The detail activity is reached through this listener's saleDetailActivity field.
	 */
	final SaleDetailContinuePayListener lockListener;
	
	SaleDetailPayUnlockDialogListener(SaleDetailContinuePayListener lockListener){
		this.lockListener = lockListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			lockListener.saleDetailActivity.unlockPending = true;
			lockListener.saleDetailActivity.saleStorageBusiness.updateWarehouseLockState(
					lockListener.saleDetailActivity.warehouseId, 
					lockListener.saleDetailActivity.warehouseName,false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
