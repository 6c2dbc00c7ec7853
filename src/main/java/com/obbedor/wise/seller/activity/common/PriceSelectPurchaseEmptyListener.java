package com.obbedor.wise.seller.activity.common;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PriceSelectPurchaseEmptyListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String price;

    PriceSelectPurchaseEmptyListener(PriceSelectActivity activity, String price) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // With no price, only a toast is shown and the current price type and selection are
        // kept. Otherwise code 3 is set and the price returned.
        if (FormatUtil.isEmpty(price)) {
            AndroidUtil.showToast(activity, "您最近没有进货过该商品", Toast.LENGTH_LONG);
        } else {
            activity.selectedId = "3";
            activity.selectedPrice = price;
            activity.finishWithPrice(price);
        }
    }
}
