/*
 * Confirm button for deleting a return line. It removes the entry at the row's position from the
 * static merchandiseViewList and listData and removes the row view from its container, then calls
 * showListView.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

class RowDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ProductRowLongClickListener owner;

	RowDeleteConfirmListener(ProductRowLongClickListener owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// position was fixed when the row was built, so both static lists must still hold this
		// line at that index, in the same order.
		SaleReturnAddActivity.merchandiseViewList.remove(owner.position);
		owner.container.removeView(owner.row);
		SaleReturnAddActivity.listData.remove(owner.position);
		owner.activity.showListView();
	}
}
