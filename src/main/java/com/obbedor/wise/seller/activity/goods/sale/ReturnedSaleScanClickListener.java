/*
 * Launches the scan screen to read a document number, with a hint text and the Searchkey flag set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

class ReturnedSaleScanClickListener implements View.OnClickListener {
    final ReturnedSaleListActivity activity;

    ReturnedSaleScanClickListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(com.obbedor.app.core.common.IntentActions.SCAN);
        intent.putExtra("ScanHint", "请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        // The scanned result comes back through the activity's onActivityResult under request code
        // 0.
        activity.startActivityForResult(intent, 0);
    }
}
