/*
 * Empties the activity's et_key search box on click; ReturnedSaleSearchWatcher, if attached to
 * that box, then reloads the unfiltered list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ReturnedSaleClearSearchListener implements View.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleClearSearchListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.et_key.setText("");
    }
}
