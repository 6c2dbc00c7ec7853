/*
 * Starts the common head-select screen from the multi-warehouse sale add screen for a batch
 * choice, holding only that activity.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

/**
 * Opens the common select screen with nothing preselected. The result returns under request code
 * 81.
 */
class BatchWarehouseSelectClickListener2 implements View.OnClickListener {
    BatchWarehouseSelectClickListener2(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(com.obbedor.app.core.common.ActivityClassNames.commonHasHeadSelectActivity);
        intent.putExtra("ActionType", "1");
        intent.putExtra("SelectedId", "");
        // Adds ShowSelect "0", an extra the return-screen variant
        // BatchWarehouseSelectClickListener does not send; the other two extras match it.
        intent.putExtra("ShowSelect", "0");
        activity.startActivityForResult(intent, 81);
    }
}
