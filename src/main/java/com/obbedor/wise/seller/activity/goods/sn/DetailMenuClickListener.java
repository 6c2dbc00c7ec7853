/*
 * Opens the ProductSnDetailList screen's sliding menu on any click by calling showMenu on that
 * activity's slidingMenu field.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class DetailMenuClickListener implements View.OnClickListener {
    final ProductSnDetailList activity;

    DetailMenuClickListener(ProductSnDetailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.slidingMenu.showMenu();
    }
}
