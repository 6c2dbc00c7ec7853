package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

/**
 * Hands the click to IOOutDetailActivity.sendGoodsInfo.
 */
class ClearSearchListener implements View.OnClickListener {
    final IOOutDetailActivity activity;

    ClearSearchListener(IOOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendGoodsInfo(v);
    }
}
