package com.obbedor.wise.seller.activity.common;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PriceSelectSalesEmptyListener implements View.OnClickListener {
    final PriceSelectActivity activity;
    final String price;

    PriceSelectSalesEmptyListener(PriceSelectActivity activity, String price) {
        this.activity = activity;
        this.price = price;
    }

    @Override
    public void onClick(View v) {
        // With no price, a toast is shown and price type and selection stay unchanged.
        // Otherwise code 3 is set and the price returned.
        if (FormatUtil.isEmpty(price)) {
            AndroidUtil.showToast(activity, "您最近没有销售过该商品", Toast.LENGTH_LONG);
        } else {
            activity.selectedId = "3";
            activity.selectedPrice = price;
            activity.finishWithPrice(price);
        }
    }
}
