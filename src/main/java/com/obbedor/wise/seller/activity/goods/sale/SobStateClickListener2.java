/*
 * Gates an action on the sale return detail screen. A closed account set gets a toast. A
 * single-warehouse bill whose warehouse is locked gets a confirm dialog that offers to unlock it.
 * Otherwise the account-set state is queried and awaitingSobState is set.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SobStateClickListener2 implements View.OnClickListener {
    final SaleReturnDetailActivity activity;

    SobStateClickListener2(SaleReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // IsCanEditData is static on LoginActivity, and this check runs before any lock check.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        } else if (activity.lockedState.equals("1") && !activity.multiWarehouse) {
            activity.confirm("原单据中的仓库" + activity.warehouseName + "正在盘点，请解锁该仓库后再进行此操作！",
                    "快速解锁", "知道了", new UnlockWarehouseDialogListener(SobStateClickListener2.this), null);
        } else {
            activity.querySOBState();
            // Set after querySOBState has been called.
            activity.awaitingSobState = true;
        }
    }
}
