/*
 * Close handler that clears the static package selection list and the shared preselected serial
 * ids, then finishes the activity, so neither static value outlives this screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class CloseSaleClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    CloseSaleClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MerchandisePackageSelectListActivity.selectedSavePackgeDataList = null;
        BaseActivity.perSelectedSerialIds = null;
        this.activity.finish();
    }
}
