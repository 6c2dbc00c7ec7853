/*
 * Starts the barcode scan screen from the underselling list so a scanned product number can be
 * used as the search key.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ScanClickListener2 implements android.view.View.OnClickListener {
    final SaleUndersellingListActivity activity;

    ScanClickListener2(SaleUndersellingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        // The boolean extra asks the scan screen for search-key mode; the hint string is shown to
        // the user.
        intent.putExtra("Searchkey", true);
        intent.putExtra("ScanHint", "请扫描 商品编号");
        // The scan result returns under request code 0, which the list activity must handle.
        activity.startActivityForResult(intent, 0);
    }
}
