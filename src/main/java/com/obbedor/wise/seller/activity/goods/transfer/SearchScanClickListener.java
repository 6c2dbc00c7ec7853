/*
 * Scan button handler that starts the activity registered for the scan action with Searchkey set
 * to true, for a result under request code 0 that returns to the select-list activity's
 * onActivityResult.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

// MerchandiseTransferSelectListActivity: scan click
class SearchScanClickListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SearchScanClickListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 扫描条码
        Intent actIntent = new Intent(ActivityClassNames.scanAction);
        actIntent.putExtra("Searchkey", true);
        activity.startActivityForResult(actIntent, 0);
    }
}
