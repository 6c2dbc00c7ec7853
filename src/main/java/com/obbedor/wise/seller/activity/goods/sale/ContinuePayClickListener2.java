/*
 * Dialog button handler that passes the dialog and the pressed button's index straight to the
 * owning activity's onSaveConfirmed method.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class ContinuePayClickListener2 implements android.content.DialogInterface.OnClickListener {
	final ContinuePayActivity activity;
	ContinuePayClickListener2(ContinuePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onSaveConfirmed(dialog, which);
	}
}
