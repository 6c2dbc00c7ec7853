/*
 * Long-press handler for one product row on the single-warehouse return screen. It shows a
 * confirmation and passes itself to RowDeleteConfirmListener, which reads position, container and
 * row to delete the line.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.LinearLayout;

class ProductRowLongClickListener implements View.OnLongClickListener {
	final SaleReturnAddActivity activity;
	final int position;
	final LinearLayout container;
	final View row;

	ProductRowLongClickListener(SaleReturnAddActivity activity, int position, LinearLayout container, View row) {
		this.activity = activity;
		this.position = position;
		this.container = container;
		this.row = row;
	}

	public boolean onLongClick(View v) {
		activity.confirm("确定要删除选中的退货商品吗？", new RowDeleteConfirmListener(this));
		// Returning true consumes the long press, so no ordinary click is delivered after it.
		return true;
	}
}
