/*
 * Confirmation handler for leaving the sale screen; the flag given at construction chooses between
 * opening the sale list and a plain exit that resets shared static state.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final SaleAddActivity activity;
    final boolean reloadOnConfirm;

    ConfirmExitListener(SaleAddActivity activity, boolean reloadOnConfirm) {
        this.activity = activity;
        this.reloadOnConfirm = reloadOnConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (reloadOnConfirm) {
            activity.openSaleList();
        } else {
            // listData is static, so without clearing the next sale would start with these lines.
            SaleAddActivity.listData.clear();
            // The plain exit also sets allSnMap to null and, after finish, raises the base list
            // flag isRunReloadOnce.
            BaseActivity.allSnMap = null;
            activity.finish();
            BaseListActivity.isRunReloadOnce = true;
        }
    }
}
