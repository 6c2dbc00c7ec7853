/*
 * Click handler that forwards to the add activity's confirmExit with false, leaving the exit
 * decision to that method.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

/**
 * 重新加载点击监听器
 */
class ExitClickListener implements View.OnClickListener {
    final IOInAddActivity activity;
    ExitClickListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmExit(false);
    }
}
