package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

/** Listener for confirming deletion of the last product item — finishes the activity. */
class LastItemDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ProductLongClickListener2 parent;

	LastItemDeleteConfirmListener(ProductLongClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The item is not removed from the static listData. The screen just closes and stops
		// its timer.
		parent.activity.finish();
		parent.activity.timer.cancel();
	}
}
