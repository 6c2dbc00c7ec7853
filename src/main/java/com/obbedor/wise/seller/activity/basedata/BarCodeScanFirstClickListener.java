/*
 * Starts the activity named by ActivityClassNames.scanAction with a Searchkey flag and a hint
 * text, and asks for its result under request code 0.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class BarCodeScanFirstClickListener implements View.OnClickListener {

    final BarCodeSaveActivity activity;

    BarCodeScanFirstClickListener(BarCodeSaveActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("Searchkey", true);
        intent.putExtra("ScanHint", "请扫描商品 条形码");
        // The other three scan listeners use codes 1, 2 and 3, so only the code tells this scan's
        // result apart from theirs.
        activity.startActivityForResult(intent, 0);
    }
}
