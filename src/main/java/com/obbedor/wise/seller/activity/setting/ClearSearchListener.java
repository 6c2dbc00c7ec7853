package com.obbedor.wise.seller.activity.setting;

import android.view.View;

/**
 * Hands the click to MyDiscount.onBackClick.
 */
class ClearSearchListener implements View.OnClickListener {
    final MyDiscount activity;

    ClearSearchListener(MyDiscount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackClick(v);
    }
}
