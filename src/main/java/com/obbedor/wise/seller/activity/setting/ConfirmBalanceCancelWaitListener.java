/*
 * Click handler on the confirm-balance screen that asks commonBusiness to cancel a queued balance,
 * then dismisses the line-up dialog.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import org.json.JSONException;

class ConfirmBalanceCancelWaitListener implements android.view.View.OnClickListener {

	final ConfirmBalanceActivity activity;

	ConfirmBalanceCancelWaitListener(ConfirmBalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {	
		try {
			activity.commonBusiness.WaitBalanceCanCel();
			// This is skipped when the cancel request throws JSONException, so the dialog stays
			// visible.
			activity.lineUpDialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

}
