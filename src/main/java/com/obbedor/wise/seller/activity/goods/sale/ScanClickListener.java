package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ScanClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    ScanClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // needReload is set before the scanner opens. The scan result comes back under request
        // code 0.
        this.activity.needReload = true;
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("Searchkey", true);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        this.activity.startActivityForResult(intent, 0);
    }
}
