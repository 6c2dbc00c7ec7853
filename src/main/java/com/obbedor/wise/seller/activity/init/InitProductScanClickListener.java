/*
 * Opens the scan screen for a result with request code 0. It flags the scan as a search and passes
 * a hint asking for a product barcode or product number.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class InitProductScanClickListener implements View.OnClickListener {
    final InitProductListActivity activity;
    InitProductScanClickListener(InitProductListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("Searchkey",true);
        intent.putExtra("ScanHint","请扫描商品 条形码/商品编号");
        activity.startActivityForResult(intent,0);
    }
}
