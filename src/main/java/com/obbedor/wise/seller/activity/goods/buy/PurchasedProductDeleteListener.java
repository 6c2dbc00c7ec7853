/*
 * Delete-button handler for a purchased product that asks for confirmation and picks which dialog
 * listener handles the answer.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

class PurchasedProductDeleteListener implements View.OnClickListener {

    final PurchasedProductEditActivity activity;

    PurchasedProductDeleteListener(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0) {
        int size = PurchasedAddActivity.listData.size();
        // When the screen was opened from an order and listData holds one entry, confirming closes
        // the screen with result 1 instead of removing the entry.
        if (activity.isFromOrder && size == 1) {
            activity.confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？", new ConfirmDeleteLastProductListener(this));
        } else {
            activity.confirm("确认要从进货单中删除该商品吗?", new RemoveProductFromPurchaseListener(this));
        }
    }
}
