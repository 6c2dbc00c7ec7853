/*
 * Handles the audit-save button of SaleOrderAdd. Without the audit permission for the sale order
 * menu it only shows a no-permission toast. Otherwise it sets the activity's save flags and then
 * calls saveService.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class SaleOrderAddAuditSaveListener implements View.OnClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddAuditSaveListener(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AppCommonHelper.hasMenuPermission(BaseActivity.saleOrderMenuId, AppCommonHelper.PERM_AUDIT)) {
            AndroidUtil.showToast(activity, activity.getResources().getString(R.string.no_perm), 1);
        } else {
            // The flags are set on the activity before saveService is called, so they are already
            // in place when it runs; checkStock is turned on here as in the draft saves.
            activity.checkStock = true;
            // Same as save mode 3 of SaleOrderAdd: auditState "1" with hasSavedDraft false, unlike the
            // audit and draft saves, which use auditState "0".
            activity.auditState = "1";
            activity.hasSavedDraft = false;
            activity.saveService();
        }
    }
}
