/*
 * Opens the scanner with a hint asking for a bill number and the boolean Searchkey extra set to
 * true.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/** Scan listener for ReturnedPurchaseListActivity. */
class ScanOrderClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    ScanOrderClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        // Request code 10 is what the list's result handling receives to tell this scan result
        // apart from other results.
        activity.startActivityForResult(intent, 10);
    }
}
