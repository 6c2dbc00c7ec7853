/*
 * Forwards each click to the detail activity's onMenuClick and passes the clicked view along
 * unchanged.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class DetailListClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;

    DetailListClickListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onMenuClick(view);
    }
}
