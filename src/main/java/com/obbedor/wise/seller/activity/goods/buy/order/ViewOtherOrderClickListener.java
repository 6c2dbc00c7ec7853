/*
 * Opens another buy order's detail screen only when the operator, owner and bill owner ids pass
 * the shared bill access check; otherwise a long toast says the user may not view others'
 * documents. The ids and buy id are fixed when the listener is created.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;

class ViewOtherOrderClickListener implements View.OnClickListener {
    final PurchasedOrderDetail detail;
    final String operatorId;
    final String ownerId;
    final String billOwnerId;
    final String buyId;

    ViewOtherOrderClickListener(PurchasedOrderDetail detail, String operatorId, String ownerId,
                                String billOwnerId, String buyId) {
        this.detail = detail;
        this.operatorId = operatorId;
        this.ownerId = ownerId;
        this.billOwnerId = billOwnerId;
        this.buyId = buyId;
    }

    @Override
    public void onClick(View v) {
        if (AppCommonHelper.checkBillAccess(operatorId,ownerId,
                billOwnerId)) {
            Intent intent = new Intent();
            intent.putExtra("BuyId", buyId);
            intent.putExtra("CanOperate", true);
            intent.setAction(ActivityClassNames.buyDetailActivity);
            // Request code 100 with CanOperate true; the result returns to the detail's
            // onActivityResult under that code.
            detail.startActivityForResult(intent, 100);
        } else {
            // The toast uses the static base context rather than the detail activity.
            AndroidUtil.showToast(BaseActivity.baseContext,
                                        "对不起，您当前无权限查看他人单据",
                                        Toast.LENGTH_LONG);
        }
    }
}
