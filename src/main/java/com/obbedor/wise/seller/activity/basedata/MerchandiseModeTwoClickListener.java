/*
 * Like the mode 1 handler, but it sets actionType to 2 and autoBillNo to true. Both fields are
 * assigned before saveMerchandise is called.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * MerchandiseSaveActivity: 关闭对话框并以保存方式 2 保存商品。
 */
class MerchandiseModeTwoClickListener implements View.OnClickListener {

    private final MerchandiseSaveActivity activity;

    MerchandiseModeTwoClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBar.popupWindow.dismiss();
        activity.actionType = 2;
        activity.autoBillNo = true;
        activity.saveMerchandise();
    }
}
