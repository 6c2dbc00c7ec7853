package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;
import android.widget.LinearLayout;

class ReturnProductLongClickListener implements View.OnLongClickListener {

	final PurchasedReturnAddActivity activity;
	final int position;
	final LinearLayout layout;
	final View view;

	ReturnProductLongClickListener(PurchasedReturnAddActivity activity, int position, LinearLayout layout, View view) {
		this.activity = activity;
		this.position = position;
		this.layout = layout;
		this.view = view;
	}

	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so no click also fires. Deletion waits for the
		// confirm dialog.
		activity.confirm("确定要删除选中的退货商品吗？", new ConfirmReturnProductDeleteListener(this));
		return true;
	}
}
