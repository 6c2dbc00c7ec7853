/*
 * Long-press handler for a return row that stores the row's position, parent layout and view, and
 * asks for confirmation before ConfirmReturnItemDeleteListener removes the row.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;
import android.widget.LinearLayout;

class ReturnItemLongClickListener implements View.OnLongClickListener {

    final PurchasedReturnAddActivity activity;
    final int position;
    final LinearLayout layout;
    final View view;

    ReturnItemLongClickListener(PurchasedReturnAddActivity activity, int position, LinearLayout layout, View view) {
        this.activity = activity;
        this.position = position;
        this.layout = layout;
        this.view = view;
    }

    public boolean onLongClick(View v) {
        activity.confirm("确定要删除选中的退货商品吗？", new ConfirmReturnItemDeleteListener(this));
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
