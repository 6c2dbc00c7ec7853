/*
 * Cancel handler for the continue-pay screen. It returns result code 100 carrying the account
 * type, the account name, the typed real amount and IsPaySuccess false. It then finishes the
 * screen and cancels its timer.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class ContinuePayCancelListener implements DialogInterface.OnClickListener {
	final ContinuePayActivity activity;

	ContinuePayCancelListener(ContinuePayActivity activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface v, int buttonId) {
		Intent i2 = new Intent();
		i2.putExtra("AccountType", activity.accountType);
		i2.putExtra("AccountName", activity.accountView.getText());
		i2.putExtra("RealPayAmt",
				((FormEditText) activity.findViewById(R.id.realAmt)).getText());
		i2.putExtra("IsPaySuccess", false);
		activity.setResult(100, i2);
		activity.finish();
		activity.timer.cancel();
	}
}
