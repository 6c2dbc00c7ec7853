/*
 * Click listener that starts the scanner screen by its action for a search by bill number,
 * expecting the result back in the list activity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class ScanSearchListener implements View.OnClickListener {
            final TransferListActivity activity;

    ScanSearchListener(TransferListActivity activity) {
        this.activity = activity;
    }

    @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityClassNames.scanAction);
                intent.putExtra("ScanHint", "请扫描 单据编号");
                intent.putExtra("Searchkey", true);
                // Request code 10 identifies this scan when the result returns to the activity's
                // onActivityResult.
                this.activity.startActivityForResult(intent, 10);
            }
        }
