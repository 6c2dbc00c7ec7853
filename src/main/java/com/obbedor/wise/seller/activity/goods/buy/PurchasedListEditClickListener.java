/*
 * Edit button handler for the purchase list. When LoginActivity.IsCanEditData is false it only
 * shows a toast; otherwise it marks isCheckingEdit and asks for the account-set state through
 * querySOBState.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/**
 * Click listener for PurchasedListActivity.
 *
 * If !LoginActivity.IsCanEditData => toast "当前为已结存账套，不可做任何改动".
 * Otherwise => set stateQueryPending = true, then querySOBState().
 */
class PurchasedListEditClickListener implements View.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListEditClickListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动",0);
        }else{
            // The flag is set before querySOBState runs, so it is already true for anything that
            // call does.
            activity.isCheckingEdit = true;
            activity.querySOBState();
        }
    }
}
