/*
 * Reloads the not-out detail data by calling the activity's loadDetail on each click, with nothing
 * else changed first.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class DetailReloadClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;

    DetailReloadClickListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.loadDetail();
    }
}
