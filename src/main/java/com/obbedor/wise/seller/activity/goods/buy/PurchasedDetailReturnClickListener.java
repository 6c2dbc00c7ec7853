/*
 * Click handler that opens the purchase-return detail, via the buyReturnDetailActivity action, for
 * one return id fixed at construction.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;

/**
 * Return click listener for PurchasedDetailActivity.
 *
 * Opens the return detail screen with the returnId carried via intent extras.
 */
class PurchasedDetailReturnClickListener implements View.OnClickListener {

    final PurchasedDetailActivity activity;
    final String returnId;

    PurchasedDetailReturnClickListener(PurchasedDetailActivity activity, String returnId) {
        this.activity = activity;
        this.returnId = returnId;
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent();
        intent.putExtra("ReturnId", returnId);
        // canOperate is read when the row is tapped, not when the listener is built, so later
        // changes on the detail activity are followed.
        intent.putExtra("CanOperate",activity.canOperate);
        intent.setAction(ActivityClassNames.buyReturnDetailActivity);
        // The return screen is started through the static BaseActivity.baseContext, not through
        // the detail activity.
        BaseActivity.baseContext.startActivity(intent);
    }
}
