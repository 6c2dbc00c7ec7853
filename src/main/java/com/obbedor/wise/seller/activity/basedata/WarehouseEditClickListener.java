package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class WarehouseEditClickListener implements View.OnClickListener {
    final WarehouseSaveActivity activity;

    WarehouseEditClickListener(WarehouseSaveActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        // setContentView replaces every view, so initViews must run after it to rebind fields.
        // isDetailMode is cleared first.
        activity.isDetailMode = false;
        activity.setContentView(R.layout.warehouse_save);
        activity.initViews();
    }
}
