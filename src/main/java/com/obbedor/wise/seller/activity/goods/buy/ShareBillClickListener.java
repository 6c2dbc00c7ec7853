/*
 * Share button handler on the purchase-return detail screen. When login_flag is set, the user only
 * gets a toast saying demo accounts cannot share bills. Otherwise it opens SendBillActivity with
 * the bill id, supplier name and id, return number and this screen's class name.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;

class ShareBillClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity owner;

    ShareBillClickListener(PurchasedReturnDetailActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        if (LoginActivity.login_flag) {
            AndroidUtil.showToast(owner, "当前为演示帐号，不能分享单据", 1);
        } else {
            // The intent is built on BaseActivity.baseAct as its context, but it is started from
            // owner.
            Intent sendBillActivity = new Intent(BaseActivity.baseAct, SendBillActivity.class);
            sendBillActivity.putExtra("BusiId", owner.billId);
            sendBillActivity.putExtra("ClientName", owner.supplierName);
            sendBillActivity.putExtra("ClientId", owner.supplierId);
            sendBillActivity.putExtra("ReturnNo", owner.returnNo);
            sendBillActivity.putExtra("classType", PurchasedReturnDetailActivity.class.getName());
            owner.startActivity(sendBillActivity);
        }
    }
}
