/*
 * Long-press handler for a return row. It shows a delete confirmation and passes itself to
 * ReturnItemDeleteConfirmListener, which uses the stored activity, layout, position and view to
 * remove the row.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.LinearLayout;

class ReturnItemLongClickListener implements View.OnLongClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;
    final LinearLayout layout;
    final int position;
    final View view;

    ReturnItemLongClickListener(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, int position, LinearLayout layout, View view) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.position = position;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View paramView) {
        activity.confirm(
                "确定要删除选中的退货商品吗？",
                new ReturnItemDeleteConfirmListener(this));
        // Returning true consumes the long press.
        return true;
    }
}
