/*
 * Dialog button handler that finishes whichever activity BaseActivity.baseAct refers to at click
 * time; it keeps the return-adding activity but never uses it here.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class FinishBaseActivityListener implements DialogInterface.OnClickListener {

	final PurchasedReturnAddActivity activity;

	FinishBaseActivityListener(PurchasedReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		BaseActivity.baseAct.finish();
	}

}
