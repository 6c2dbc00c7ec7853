/*
 * Dialog button handler that finishes whatever activity the static BaseActivity.baseAct refers to,
 * not the purchase screen stored in its field.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class FinishBaseActivityListener2 implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;

	FinishBaseActivityListener2(PurchasedAddActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.baseAct.finish();
	}
}
