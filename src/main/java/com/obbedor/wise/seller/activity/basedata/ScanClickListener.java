/*
 * Starts the scan screen by its intent action with a hint, this list's class name and a Searchkey
 * flag. It uses startActivityForResult with request code 0, so the result comes back to
 * MerchandiseListActivity under that code.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ScanClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;

    ScanClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("class", MerchandiseListActivity.class.getName());
        intent.putExtra("Searchkey", true);
        activity.startActivityForResult(intent, 0);
    }
}
