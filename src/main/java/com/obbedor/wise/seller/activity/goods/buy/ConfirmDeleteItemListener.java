/*
 * Confirm button of the delete dialog: it removes the item at the long-pressed row's position from
 * the shared list, then redraws the list view.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

class ConfirmDeleteItemListener implements  DialogInterface.OnClickListener {

	final DeleteItemLongClickListener parent;

	ConfirmDeleteItemListener(DeleteItemLongClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PurchasedAddActivity.listData.remove(parent.position);
		parent.activity.showListView();
	}
}
