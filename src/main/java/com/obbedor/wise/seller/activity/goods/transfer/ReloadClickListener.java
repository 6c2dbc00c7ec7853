/*
 * Click listener that asks the transfer list activity to reload through reLoad, with no state of
 * its own.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final TransferListActivity activity;

    ReloadClickListener(TransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.reLoad();
    }
}
