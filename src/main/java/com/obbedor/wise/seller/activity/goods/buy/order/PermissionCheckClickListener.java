/*
 * Submits the order for audit. It first checks that the user has the audit permission on the
 * purchase-order menu. Without it, a no-permission toast is shown and nothing is saved.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class PermissionCheckClickListener implements View.OnClickListener {
    final PurchasedOrderAdd activity;

    PermissionCheckClickListener(PurchasedOrderAdd a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        if (!AppCommonHelper.hasMenuPermission(BaseActivity.buyOrderMenuId, AppCommonHelper.PERM_AUDIT)) {
            AndroidUtil.showToast(activity, activity.getResources().getString(R.string.no_perm), 1);
            return;
        }

        // These flags are set before saveService, so the save runs as a submission with audit type
        // 1 and printing off.
        activity.isSubmitting = true;
        activity.auditType = 1;
        activity.shouldPrint = false;
        activity.saveService();
    }
}
