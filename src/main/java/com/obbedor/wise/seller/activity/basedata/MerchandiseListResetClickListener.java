/*
 * Click handler that hands the merchandise list's filter reset entirely to its resetFilters
 * method.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class MerchandiseListResetClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    MerchandiseListResetClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetFilters();
    }
}
