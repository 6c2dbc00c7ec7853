/*
 * Handles the cancel button of the client detail list's refresh dialog; it does nothing, so no
 * refresh runs and the screen keeps its current state.
 */
package com.obbedor.wise.seller.activity.report.sale;

import android.content.DialogInterface;

/**
 * 客户销售明细列表 - 刷新弹窗 取消按钮点击
 */
class ClientDialogCancelListener implements DialogInterface.OnClickListener {

    private final SaleClientDetailListActivity activity;

    ClientDialogCancelListener(SaleClientDetailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // 取消刷新弹窗，无额外操作
    }
}
