/*
 * Dialog button handler that finishes whatever activity the static BaseActivity.baseAct field
 * references at the moment the button is pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class SaleReturnBaseFinishListener implements DialogInterface.OnClickListener {
	final SaleReturnAddActivity activity;
	SaleReturnBaseFinishListener(SaleReturnAddActivity a){
		activity = a;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseActivity.baseAct.finish();
		return ;
	}
}
