/*
 * Share button handler for the purchase detail screen. When the static LoginActivity.login_flag is
 * true it only shows a toast. Otherwise it opens SendBillActivity for this bill, sending its id,
 * number and the detail class name.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;

/**
 * Share click listener for PurchasedDetailActivity.
 *
 * For the demo account, shows a toast that sharing is not allowed.
 * Otherwise opens SendBillActivity to share this purchase bill.
 */
class PurchasedDetailShareClickListener implements View.OnClickListener {

    final PurchasedDetailActivity activity;

    PurchasedDetailShareClickListener(PurchasedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(LoginActivity.login_flag){
            AndroidUtil.showToast(activity,"当前为演示帐号，不能分享单据",1);
        }else{
            // The intent is built with BaseActivity.baseAct as its context, but it is started from
            // this listener's activity.
            Intent intent = new Intent(BaseActivity.baseAct, SendBillActivity.class);
            intent.putExtra("BusiId", activity.buyId);
            // Supplier name and id are sent under the client keys ClientName and ClientId.
            intent.putExtra("ClientName", activity.supplierName);
            intent.putExtra("ClientId", activity.supplierId);
            intent.putExtra("BuyNo", activity.buyNo);
            intent.putExtra("classType", PurchasedDetailActivity.class.getName());
            activity.startActivity(intent);
        }
    }
}
