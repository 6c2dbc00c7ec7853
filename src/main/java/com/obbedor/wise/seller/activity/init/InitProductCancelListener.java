/*
 * Handles the cancel button of a dialog on the opening product list screen. Its body is empty, so
 * it takes no action of its own.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;

/** 期初商品取消 */
class InitProductCancelListener implements DialogInterface.OnClickListener {
    final InitProductListActivity activity;
    InitProductCancelListener(InitProductListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 取消
    }
}
