/*
 * Long-press handler for a return row. It asks the activity to confirm deletion and hands itself
 * to ReturnItemRemoveConfirmListener, which reads its activity, layout, position and view to drop
 * the row.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.LinearLayout;

class ReturnItemRemoveLongClickListener implements View.OnLongClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;
    final LinearLayout layout;
    final int position;
    final View view;

    ReturnItemRemoveLongClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, int i, LinearLayout linearLayout, View view) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.position = i;
        this.layout = linearLayout;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View paramView) {
        activity.confirm(
                "确定要删除选中的退货商品吗？",
                new ReturnItemRemoveConfirmListener(this));
        // Returning true marks the long press as handled.
        return true;
    }
}
