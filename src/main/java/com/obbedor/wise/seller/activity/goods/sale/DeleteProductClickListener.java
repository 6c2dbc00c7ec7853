/*
 * Handles the delete button on the sale product edit screen. It picks the shared list that holds
 * the current line and asks for confirmation, and the dialog's listener does the actual work. When
 * the screen came from an order and the list has exactly one line, a different prompt and listener
 * are used; that path leaves the list alone and returns result code 1.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class DeleteProductClickListener implements View.OnClickListener{

    final SaleProductEditActivity activity;

    DeleteProductClickListener(SaleProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The MultiWarehouseId extra decides which shared list holds this item: listData or
        // listData.
        if (activity.getIntent().hasExtra("MultiWarehouseId")) {
            int size = SaleAddForMultiWarehouseActivity.listData.size();
            // The size is read before any removal, so a count of 1 means the line being deleted is
            // the only one left.
            if(activity.isFromOrder && size==1)
            {
                activity.confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？",new MultiWarehouseDeleteLastItemListener(this));
            }
            else
            {
                activity.confirm("确定删除该销售商品吗?", new MultiWarehouseDeleteConfirmListener(this));
            }
        } else {
            int size = SaleAddActivity.listData.size();
            if(activity.isFromOrder && size==1)
            {
                activity.confirm("哎呀！\n已经是最后一条商品啦~删除后将返回已审核订单详情页，确定删除吗？",new DeleteLastItemListener(this));
            }
            else
            {
                activity.confirm("确定删除该销售商品吗?", new DeleteConfirmListener(this));
            }
        }
    }
}
