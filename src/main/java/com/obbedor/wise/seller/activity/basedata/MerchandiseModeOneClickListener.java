/*
 * Click handler that closes the title bar popup and then calls saveMerchandise with actionType set
 * to 1. The mode is assigned before the call, which is the only difference from the mode 0 and
 * mode 2 handlers.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

/**
 * MerchandiseSaveActivity: 关闭对话框并以保存方式 1 保存商品。
 */
class MerchandiseModeOneClickListener implements View.OnClickListener {

    private final MerchandiseSaveActivity activity;

    MerchandiseModeOneClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.titleBar.popupWindow.dismiss();
        activity.actionType = 1;
        activity.saveMerchandise();
    }
}
