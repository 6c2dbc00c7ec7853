/*
 * Multi-warehouse counterpart of the sale-order leave dialog: with isSubmit it opens the sale
 * list, otherwise it clears the static listData and the serial-number map and finishes the
 * activity.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class SaleOrderAddMultiWarehouseBackConfirmListener implements DialogInterface.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    final boolean isSubmit;

    SaleOrderAddMultiWarehouseBackConfirmListener(SaleOrderAddForMultiWarehouseActivity activity, boolean isSubmit) {
        this.activity = activity;
        this.isSubmit = isSubmit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isSubmit) {
            activity.openSaleList();
        } else {
            // Clearing the static list here keeps the discarded products out of the next order
            // screen.
            SaleOrderAddForMultiWarehouseActivity.listData.clear();
            //如果输入了序列号，则当在其他时候按了退出，清空保存的序列号对象
            BaseActivity.allSnMap = null;
            activity.finish();
        }
    }
}
