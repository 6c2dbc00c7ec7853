/*
 * Click handler that only dismisses the activity's continuous-scan dialog, without starting a
 * scan.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 关闭对话框监听器
 */
class DismissDialogClickListener implements View.OnClickListener {
    final IONotInDetailActivity activity;
    DismissDialogClickListener(IONotInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.continueScanDialog.dismiss();
    }
}
