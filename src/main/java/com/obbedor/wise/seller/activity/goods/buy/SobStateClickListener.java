/*
 * Checks the account set state on click. If LoginActivity.IsCanEditData is false it only shows a
 * toast saying the closed account set cannot be changed; otherwise it calls querySOBState and sets
 * waitingSobState.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/** Account set state listener for ReturnedPurchaseListActivity. */
class SobStateClickListener implements View.OnClickListener {
    final ReturnedPurchaseListActivity activity;
    SobStateClickListener(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil
                    .showToast(
                            activity,
                            "当前为已结存账套，不可做任何改动",
                            0);
        } else {
            activity.querySOBState();
            // The flag is set after querySOBState returns, so it is still false while the query
            // call runs.
            activity.waitingSobState = true;
        }
    }
}
