/*
 * Dialog button handler that dismisses the dialog it was clicked on. LoginGatedClickListener
 * attaches it to the single button of its warning alert.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
	final LoginGatedClickListener listener;

	DismissClickListener2(LoginGatedClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
