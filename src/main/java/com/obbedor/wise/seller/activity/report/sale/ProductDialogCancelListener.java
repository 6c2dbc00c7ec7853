/*
 * Handles the cancel button of the product detail list's refresh dialog; it does nothing, so no
 * refresh runs and the screen keeps its current state.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.DialogInterface;

/**
 * 销售商品明细列表 - 刷新弹窗 取消按钮点击
 */
class ProductDialogCancelListener implements DialogInterface.OnClickListener {

    private final SaleProductDetailListActivity activity;

    ProductDialogCancelListener(SaleProductDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // 取消刷新弹窗，无额外操作
    }
}
