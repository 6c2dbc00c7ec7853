/*
 * Forwards every click, whichever view it comes from, to resetFilters on the ProductSnDetailList
 * screen it was built with.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class DetailButtonListener implements View.OnClickListener {
    final ProductSnDetailList activity;

    DetailButtonListener(ProductSnDetailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetFilters();
    }
}
