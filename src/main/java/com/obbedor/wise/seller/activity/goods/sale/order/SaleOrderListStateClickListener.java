/*
 * Applies the account-set edit guard to the order list. When IsCanEditData is false, only a toast
 * appears; otherwise the list queries the account-set state and then sets waitingSobState.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SaleOrderListStateClickListener implements View.OnClickListener {
    final SaleOrderList list;
    SaleOrderListStateClickListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(View v) {
        /***非当前账套不可编辑处理***/
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(list, "当前为已结存账套，不可做任何改动", 0);
        }else{
            list.querySOBState();
            list.waitingSobState = true;
        }
    }
}
