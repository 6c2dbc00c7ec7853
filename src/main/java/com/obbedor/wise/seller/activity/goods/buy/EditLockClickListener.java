/*
 * Edit button handler on the purchase-return detail screen. It checks in order whether data may be
 * edited at all and whether the bill's warehouse is locked, and only when neither blocks it does
 * it start the SOB state query and mark it pending.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class EditLockClickListener implements View.OnClickListener {
    final PurchasedReturnDetailActivity owner;

    EditLockClickListener(PurchasedReturnDetailActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        // Without IsCanEditData, only a toast is shown.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(owner, "当前为已结存账套，不可做任何改动", 0);
        } else {
            // isLocked is compared as the string "1". The confirm dialog offers a quick unlock,
            // which EditRetryDialogListener carries out.
            if (owner.isLocked.equals("1")) {
                owner.confirm("原单据中的仓库" + owner.warehouseName + "正在盘点，请解锁该仓库后再进行此操作！",
                        "快速解锁", "知道了", new EditRetryDialogListener(this), null);
            } else {
                owner.querySOBState();
                owner.pendingSOBQuery = true;
            }
        }
    }
}
