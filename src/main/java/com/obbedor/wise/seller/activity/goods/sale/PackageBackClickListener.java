/*
 * Back button for the package selection screen: it nulls the shared static state, the pre-selected
 * serial ids and the chosen package list, then finishes, so a later visit starts with neither set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;

class PackageBackClickListener implements View.OnClickListener {
    final MerchandisePackageSelectListActivity activity;

    PackageBackClickListener(MerchandisePackageSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.perSelectedSerialIds = null;
        MerchandisePackageSelectListActivity.selectedPackgeDataList = null;
        activity.finish();
    }
}
