/*
 * Drops any keyword and reloads with queryType "2", a mode distinct from the "1" that the keyword
 * search paths set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ReturnedSaleStatusTabListener implements View.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleStatusTabListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchKey = "";
        activity.queryType = "2";
        activity.reLoad();
    }
}
