package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
	final ContinuePayActivity activity;

	DismissDialogClickListener2(ContinuePayActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The activity's dialog must already be assigned, or this click throws a
		// NullPointerException.
		activity.dialog.dismiss();
	}
}
