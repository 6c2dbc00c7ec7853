/*
 * Opens the scanner screen through the ActivityClassNames.scanAction intent action, passing a hint
 * string and a Searchkey extra set to true.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class InventoryQueryScanClickListener implements View.OnClickListener {
    InventoryQueryScanClickListener(InventoryQueryListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "\u8BF7\u626B\u63CF\u5546\u54C1 \u6761\u5F62\u7801/\u5546\u54C1\u7F16\u53F7");
        intent.putExtra("Searchkey", true);
        // Request code 0 lets the activity's onActivityResult tell this scan result apart from its
        // other requests.
        activity.startActivityForResult(intent, 0);
    }

    final InventoryQueryListActivity activity;
}
