/*
 * Launches the ActivityClassNames.scanAction screen with a true Searchkey extra and a hint text,
 * asking for its result with request code 1.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class BarCodeScanSecondClickListener implements View.OnClickListener {

    final BarCodeSaveActivity activity;

    BarCodeScanSecondClickListener(BarCodeSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("Searchkey", true);
        intent.putExtra("ScanHint", "请扫描商品 条形码");
        // The same intent is built by the other scan listeners, so request code 1 alone marks the
        // result as belonging to this scan.
        activity.startActivityForResult(intent, 1);
    }
}
