/*
 * Click handler that asks the server side, through commonBusiness, to cancel a queued balance and
 * then closes the line-up dialog.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import org.json.JSONException;

class BalanceCancelWaitListener implements android.view.View.OnClickListener {

	final BalanceActivity activity;

	BalanceCancelWaitListener(BalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			activity.commonBusiness.WaitBalanceCanCel();
			// This is reached only if WaitBalanceCanCel returned normally, so a JSONException
			// leaves the dialog open.
			activity.lineUpDialog.dismiss();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
