package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

/**
 * 切换flag的点击监听
 */
class ToggleFlagClickListener2 implements View.OnClickListener {

    /**
     * Tapping only flips rememberCreditWarning. No view is updated here.
     */
    final ContinuePayActivity activity;

    ToggleFlagClickListener2(ContinuePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rememberCreditWarning = !activity.rememberCreditWarning;
    }

}
