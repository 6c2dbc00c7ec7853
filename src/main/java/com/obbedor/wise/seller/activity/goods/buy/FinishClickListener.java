/*
 * Leaves the product select screen after nulling two static selections: the package selection list
 * and the per-merchandise serial number array.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.goods.sale.MerchandisePackageSelectListActivity;

/** Back listener for MerchandisePurchasedSelectListActivity. */
class FinishClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    FinishClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        // Both fields are static, so a later screen would still see this session's picks unless
        // they are nulled here.
        MerchandisePackageSelectListActivity.selectedPackgeDataList = null;
        BaseActivity.snJSONArrayPerMerchandise = null;
        activity.finish();
    }
}
