/*
 * Click handler that holds only a reference to the sale screen and changes one of its boolean
 * fields in place on each click.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final SaleAddActivity activity;

    ToggleClickListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click flips ignoreCreditTip; nothing is recalculated here.
        activity.ignoreCreditTip = !activity.ignoreCreditTip;
    }
}
