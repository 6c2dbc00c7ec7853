/*
 * Routes a dialog button press to SalePayCodeActivity.goBack, the same exit taken by the back
 * button and the network-error dialog.
 */
package com.obbedor.wise.seller.activity.salepay;

import android.content.DialogInterface;

/**
 * 请求失败提示对话框按钮：点击后回到上一页.
 */
class BackDialogListener implements DialogInterface.OnClickListener {

    final SalePayCodeActivity activity;

    BackDialogListener(SalePayCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.goBack();
    }
}
