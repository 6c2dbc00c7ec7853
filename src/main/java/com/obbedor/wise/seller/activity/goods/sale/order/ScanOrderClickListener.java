package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

/**
 * Opens the barcode scanner for a bill number and waits for its result
 */
class ScanOrderClickListener implements View.OnClickListener {
    final SaleOrderList list;
    ScanOrderClickListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(View v) {
        Intent in = new Intent(ActivityClassNames.scanAction);
        in.putExtra("ScanHint", "请扫描 单据编号");
        in.putExtra("Searchkey", true);
        // Request code 0; the scanner result comes back in the list's onActivityResult.
        list.startActivityForResult(in, 0);
    }
}
