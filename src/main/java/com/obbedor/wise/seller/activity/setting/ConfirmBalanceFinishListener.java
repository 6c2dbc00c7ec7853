/*
 * Click handler that closes the line-up dialog, finishes the confirm-balance screen and stores the
 * chosen date as the last balance date.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.views.DropDownView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ConfirmBalanceFinishListener implements android.view.View.OnClickListener {

	final ConfirmBalanceActivity activity;

	ConfirmBalanceFinishListener(ConfirmBalanceActivity activity) {
		super();
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.lineUpDialog.dismiss();
		activity.finish();
		// finish only asks for the activity to close, so the Date view can still be found and read
		// right after it.
		LoginActivity.LastBalanceDate = ((DropDownView) activity.findViewById(R.id.Date)).getText().toString();
	}

}
