/*
 * Handler for the title-bar popup entry that opens the package selection screen and waits for its
 * result. It passes Type "1", the static owe state and warehouse id, and the warehouse name from
 * the title bar.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class PackageSelectClickListener implements View.OnClickListener {
    final MerchandiseSaleSelectListActivity activity;

    PackageSelectClickListener(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.tilteBar.popupWindow.dismiss();
        Intent intent = new Intent();
        intent.putExtra("Type", "1");
        intent.putExtra("OweState", MerchandiseSaleSelectListActivity.oweState);
        intent.putExtra("WarehouseId", MerchandiseSaleSelectListActivity.warehouseId);
        intent.putExtra("WarehouseName", this.activity.tilteBar.getWarehouseName());
        intent.setAction(ActivityClassNames.merchandisePackageSelectListActivity);
        // Request code 1000 keeps this result apart from the class choice (2) and the scan (0)
        // launches made from the same activity.
        this.activity.startActivityForResult(intent, 1000);
    }
}
