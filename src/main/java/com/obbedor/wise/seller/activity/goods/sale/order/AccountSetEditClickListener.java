/*
 * Guards an edit action on the sale order detail screen: when LoginActivity.IsCanEditData is
 * false, a click only shows a toast. Otherwise the detail queries the account-set state and sets
 * waitingSobState after that call.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class AccountSetEditClickListener implements View.OnClickListener {
    final SaleOrderDetail detail;
    AccountSetEditClickListener(SaleOrderDetail detail) {
        this.detail = detail;}

    @Override
    public void onClick(View v) {
        // Without IsCanEditData, only the toast is shown.
        if(!LoginActivity.IsCanEditData)
            AndroidUtil.showToast(detail, "当前为已结存账套，不可做任何改动", 0);
        else{
            detail.querySOBState();
            detail.waitingSobState = true;
        }
    }
}
