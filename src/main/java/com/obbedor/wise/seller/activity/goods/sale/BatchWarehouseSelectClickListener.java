/*
 * Opens the activity named by ActivityClassNames.commonHasHeadSelectActivity as an intent action,
 * with ActionType "1" and an empty SelectedId.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class BatchWarehouseSelectClickListener implements View.OnClickListener {
    final SaleReturnAddForMultiWarehouseActivity activity;

    BatchWarehouseSelectClickListener(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent it = new Intent(ActivityClassNames.commonHasHeadSelectActivity);
        it.putExtra("ActionType", "1");
        it.putExtra("SelectedId", "");
        // The picked value comes back only through onActivityResult under request code 81, which
        // the activity must match.
        activity.startActivityForResult(it, 81);
    }
}
