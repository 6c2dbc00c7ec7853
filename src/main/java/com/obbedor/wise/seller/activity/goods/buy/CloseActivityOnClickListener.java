/*
 * Dialog button handler that finishes the given purchase screen; the dialog and the button index
 * passed in are not used.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class CloseActivityOnClickListener implements DialogInterface.OnClickListener {

	final PurchasedAddActivity activity;

	CloseActivityOnClickListener(PurchasedAddActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
