/*
 * Add-button handler for the warehouse list. After the online check and the IsCanEditData check
 * pass, it opens WarehouseSaveActivity by explicit class and adds no extras.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class WarehouseAddClickListener implements View.OnClickListener {
    final WarehouseListActivity activity;

    WarehouseAddClickListener(WarehouseListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // Nothing happens offline. Online with IsCanEditData false, a read-only toast replaces the
        // save screen.
        if (AppCommonHelper.checkOnline()) {
            if (!LoginActivity.IsCanEditData) {
                AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
                return;
            }
            // An explicit class target needs no intent filter, unlike the action-based intent used
            // for the unit add screen.
            Intent intent = new Intent(activity, WarehouseSaveActivity.class);
            activity.startActivity(intent);
        }
    }
}
