/*
 * Dialog button handler that finishes the IONotInDetailActivity it was built with, whichever
 * button index was pressed.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

class NotInFinishListener implements DialogInterface.OnClickListener {
	final IONotInDetailActivity activity;
	NotInFinishListener(IONotInDetailActivity act){
		activity=act;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
