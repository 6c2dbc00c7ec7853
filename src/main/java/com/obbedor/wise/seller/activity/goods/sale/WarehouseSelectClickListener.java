/*
 * Opens the common selection screen to choose a warehouse for the return product, marking the
 * current choice; the result comes back under request code 3.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class WarehouseSelectClickListener implements android.view.View.OnClickListener {
    final SaleReturnProductEditActivity activity;

    WarehouseSelectClickListener(SaleReturnProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The current selection is read from the warehouse view at click time so the picker can
        // highlight it.
        intent.putExtra("SelectedId", activity.warehouseView.getSelectValue());
        // The "1" value is passed through unchanged; the picker decides what it means.
        intent.putExtra("ActionType", "1");
        intent.setAction(ActivityClassNames.commonHasHeadSelectActivity);
        activity.startActivityForResult(intent, 3);
    }
}
