/*
 * Handles save-with-audit on the multi-warehouse add-order screen. It checks the audit permission
 * for the sale order menu, then sets the activity's submission flags and calls submitSaleOrder.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

class OrderAuditSaveClickListener implements View.OnClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    OrderAuditSaveClickListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;}

    @Override
    public void onClick(View view) {
        if(!AppCommonHelper.hasMenuPermission(BaseActivity.saleOrderMenuId, AppCommonHelper.PERM_AUDIT)){
            // Without PERM_AUDIT on saleOrderMenuId, only the no_perm toast appears and no flag is
            // changed.
            AndroidUtil.showToast(activity, activity.getResources().getString(R.string.no_perm), 1);
        }else{
            // Submits only when isOnline() is true; otherwise the alert is shown and
            // nothing is sent.
            if(JoyinWiseApplication.isOnline()){
                activity.isQuantityLocked = true;
                activity.checkStock = true;
                // Unlike the other save listeners, this one sends auditState "1" and also sets
                // isQuantityLocked.
                activity.auditState = "1";
                activity.isBatchMode = false;
                activity.submitSaleOrder();
            }else{
                activity.alert("开启多仓功能后，离线状态下不能审核销售订单");
            }
        }
    }
}
