package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/**
 * Scan click listener for PurchasedListActivity.
 *
 * Starts the scan screen to look up a purchase by bill number, with request code 10.
 */
class PurchasedListScanClickListener implements View.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListScanClickListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ActivityClassNames.scanAction);//启动扫描界面
        intent.putExtra("ScanHint", "请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        // Request code 10 comes back in onActivityResult, so it must stay distinct from the
        // activity's other request codes.
        activity.startActivityForResult(intent,10);
    }
}
