/*
 * Dialog button handler whose click does nothing; it keeps a reference to the search-select
 * activity it was built with.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.DialogInterface;

/**
 * 取消时不做处理
 */
class DismissDialogListener implements DialogInterface.OnClickListener{

	final CommonSearchSelectActivity activity;

	DismissDialogListener(CommonSearchSelectActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
