/*
 * Click listener that hands the tap straight to the select activity's openAddMerchandise, so all
 * behaviour for the add action lives in that activity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

class MerchandiseTransferSelectClickListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    MerchandiseTransferSelectClickListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openAddMerchandise();
    }
}
