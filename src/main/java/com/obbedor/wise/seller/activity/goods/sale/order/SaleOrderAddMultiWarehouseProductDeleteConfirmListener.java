/*
 * Confirm button of the multi-warehouse product-delete dialog: removes the row at the long-clicked
 * position from the static listData, then asks the activity to update its product list state.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

class SaleOrderAddMultiWarehouseProductDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SaleOrderAddMultiWarehouseProductDeleteListener longClickListener;

    SaleOrderAddMultiWarehouseProductDeleteConfirmListener(SaleOrderAddMultiWarehouseProductDeleteListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SaleOrderAddForMultiWarehouseActivity.listData.remove(longClickListener.position);
        longClickListener.activity.updateProductListState();
    }
}
