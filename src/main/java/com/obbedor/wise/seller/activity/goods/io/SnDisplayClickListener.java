/*
 * Opens the screen registered under the snDisplayActivity action when a view is tapped, passing
 * the activity's product, bill-detail and bill ids as extras.
 */
package com.obbedor.wise.seller.activity.goods.io;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

class SnDisplayClickListener implements View.OnClickListener {
    final IODetailProductActivity activity;
    final String productName;

    SnDisplayClickListener(IODetailProductActivity activity, String productName) {
        this.activity = activity;
        this.productName = productName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.snDisplayActivity);
        // The ids are read from the activity at click time, while productName is fixed when the
        // listener is built.
        intent.putExtra("ProductId", activity.productId);
        intent.putExtra("BusiDetailId", activity.busiDetailId);
        intent.putExtra("BusiId", activity.billId);
        intent.putExtra("IsIO", true);
        intent.putExtra("ProductName", productName);
        // Launched through the static BaseActivity.baseAct, not the activity held by this
        // listener.
        BaseActivity.baseAct.startActivity(intent);
    }
}
