/*
 * Dismisses the dialog on any button; the owner reference is kept, but the click uses only the
 * dialog argument.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final MainFunctionClickListener owner;

	DismissDialogListener(MainFunctionClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
