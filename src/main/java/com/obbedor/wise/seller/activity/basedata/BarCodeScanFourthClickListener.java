/*
 * Opens the scan activity from ActivityClassNames.scanAction with the same hint and Searchkey
 * extras as the other scan listeners, and requests its result under code 3.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class BarCodeScanFourthClickListener implements View.OnClickListener {

    final BarCodeSaveActivity activity;

    BarCodeScanFourthClickListener(BarCodeSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "请扫描商品 条形码");
        intent.putExtra("Searchkey", true);
        // Code 3 is the only thing that separates this scan's result from those requested with
        // codes 0, 1 and 2.
        activity.startActivityForResult(intent, 3);
    }
}
