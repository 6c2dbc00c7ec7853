/*
 * Click handler that reloads the list activity's data by calling its reLoad each time the view is
 * tapped.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final IOInListActivity activity;

    RefreshClickListener(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reLoad();
    }
}
