/*
 * Handles the positive button of the leave dialog: with isSubmit it opens the sale list, otherwise
 * it discards the order's products and serial numbers and finishes.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

class SaleOrderAddBackConfirmListener implements DialogInterface.OnClickListener {
    final SaleOrderAdd activity;
    final boolean isSubmit;

    SaleOrderAddBackConfirmListener(SaleOrderAdd activity, boolean isSubmit) {
        this.activity = activity;
        this.isSubmit = isSubmit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(isSubmit){
            activity.openSaleList();
        }else{
            // listData is static, so clearing it keeps the discarded products out of the next
            // order.
            SaleOrderAdd.listData.clear();
            //如果输入了序列号，则当在其他时候按了退出，清空保存的序列号对象
            BaseActivity.allSnMap = null;
            activity.finish();
        }
    }
}
