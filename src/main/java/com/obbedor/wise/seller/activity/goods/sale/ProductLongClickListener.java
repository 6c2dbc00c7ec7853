/*
 * Long-press handler for a product line that asks for confirmation before deleting; the dialog
 * listeners read this object's activity, params and position.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import java.util.Map;

class ProductLongClickListener implements View.OnLongClickListener {
    final SaleAddActivity activity;
    final Map params;
    final int position;

    ProductLongClickListener(SaleAddActivity activity, Map params, int position) {
        this.activity = activity;
        this.params = params;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        int listSize = SaleAddActivity.listData.size();

        // When a sale-order line is the only one left, a different prompt is shown, and confirming
        // it only closes the screen through LastItemDeleteListener.
        if (FormatUtil.isValidText(activity.saleOrderId) && listSize == 1) {
            String string = "哎呀！\n" +
                    "已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？";
            activity.confirm(string, new LastItemDeleteListener(this));


        } else {

            activity.confirm("确定要删除该商品么？",
                    new DeleteItemConfirmListener(this));
        }

        // Returning true consumes the long press.
        return true;
    }
}
