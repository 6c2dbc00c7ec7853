/*
 * Scan button on the selection screen that starts the scanner with a hint and Searchkey set to
 * true. The result returns to the activity under request code 0.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SelectReceivePayScanListener implements View.OnClickListener {
    final SelectReceivePayListActivity activity;

    SelectReceivePayScanListener(SelectReceivePayListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint","请扫描 单据编号");
        intent.putExtra("Searchkey", true);
        activity.startActivityForResult(intent, 0);
    }
}
