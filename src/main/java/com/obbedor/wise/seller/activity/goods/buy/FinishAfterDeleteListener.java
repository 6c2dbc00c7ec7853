/*
 * Confirm handler for deleting the last item of an order: it closes the owning purchase screen and
 * leaves the shared list untouched.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class FinishAfterDeleteListener implements DialogInterface.OnClickListener {

	final DeleteItemLongClickListener parent;

	FinishAfterDeleteListener(DeleteItemLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.finish();
	}
}
