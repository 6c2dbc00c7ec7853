package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ClosedAccountClickListener implements View.OnClickListener {
    final PurchasedOrderDetail detail;

    ClosedAccountClickListener(PurchasedOrderDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // When IsCanEditData is false, it only shows the closed-account toast. Otherwise it sets
        // pendingCopy before querySOBState runs.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(detail, "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        } else {
            detail.waitingSobState = true;
            detail.querySOBState();
        }
    }
}
