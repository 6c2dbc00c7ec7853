/*
 * Any click on the attached view calls reLoad on the held ProductSnDetailList, whichever view was
 * clicked.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class DetailReloadListener implements View.OnClickListener {
    final ProductSnDetailList activity;

    DetailReloadListener(ProductSnDetailList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.reLoad();
    }
}
