/*
 * Click listener that reloads the outbound list through the activity's reLoad, leaving the current
 * search key unchanged.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutListRefreshClickListener implements View.OnClickListener {
    final IOOutListActivity activity;

    IOOutListRefreshClickListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.reLoad();
    }
}
