package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SobStateClickListener implements View.OnClickListener {
    final ReturnedSaleListActivity activity;

    SobStateClickListener(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // After a successful login, this queries the set-of-books state and sets
        // sobStateRequested. Otherwise a toast says the current account set is closed and
        // allows no changes.
        if (LoginActivity.IsCanEditData) {
            this.activity.querySOBState();
            this.activity.sobStateRequested = true;
            return;
        }
        AndroidUtil.showToast(this.activity, "当前为已结存账套，不可做任何改动", 0);
    }
}
