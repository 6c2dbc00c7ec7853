/*
 * Opens the scanner from the product select screen with a hint for a barcode or product number,
 * with Searchkey set to true.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/** Scan listener for MerchandisePurchasedSelectListActivity. */
class ScanProductClickListener implements View.OnClickListener {
    final MerchandisePurchasedSelectListActivity activity;
    ScanProductClickListener(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("Searchkey", true);
        // Request code 0 separates scan results from the class selection (1) and package selection
        // (1000) results that this screen also requests.
        activity.startActivityForResult(intent, 0);
    }
}
