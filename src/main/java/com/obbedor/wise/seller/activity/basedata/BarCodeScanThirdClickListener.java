/*
 * Starts the scan screen named by ActivityClassNames.scanAction with a hint and a true Searchkey
 * extra, and waits for its result under request code 2.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class BarCodeScanThirdClickListener implements View.OnClickListener {

    final BarCodeSaveActivity activity;

    BarCodeScanThirdClickListener(BarCodeSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "请扫描商品 条形码");
        intent.putExtra("Searchkey", true);
        // Codes 0, 1 and 3 belong to the other scan listeners; the result for code 2 comes from
        // this one.
        activity.startActivityForResult(intent, 2);
    }
}
