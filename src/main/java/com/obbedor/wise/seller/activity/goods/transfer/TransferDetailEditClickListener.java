/*
 * Click listener that guards editing a transfer: it runs warehouse permission, settled account
 * set, stopped warehouse and locked warehouse checks in that order, stops at the first that fails
 * with a toast or dialog, and only when all pass sets pendingLockCheck and starts querySOBState.
 * The locked case offers a quick unlock through UnlockWarehouseListener, which reads this
 * listener's activity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class TransferDetailEditClickListener implements View.OnClickListener {
    final TransferDetailActivity activity;

    TransferDetailEditClickListener(TransferDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Product type 1 is checked against hasWarehousePerm; the list checks run only when
        // warehousePerms has two or more entries, e.g. ["true", "false"] is refused at the second
        // entry.
        if (AppCommonHelper.getProductType() == 1 && !this.activity.hasWarehousePerm) {
            AndroidUtil.showToast("您没有相应仓库的操作权限");
        } else if (this.activity.warehousePerms.size() > 1 && (this.activity.warehousePerms.get(0)).contains("false")) {
            AndroidUtil.showToast("您没有相应仓库的操作权限");
        } else if (this.activity.warehousePerms.size() > 1 && (this.activity.warehousePerms.get(1)).contains("false")) {
            AndroidUtil.showToast("您没有相应仓库的操作权限");
        } else {
            // 是否是结存账套
            if (!LoginActivity.IsCanEditData) {
                AndroidUtil.showToast(this.activity, "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
                return;
            }
            // 仓库已停用
            else if (this.activity.outStopped.equals("1") || this.activity.inStopped.equals("1")) {
                // If the out warehouse is stopped its name is shown even when the in warehouse is
                // stopped too.
                if (this.activity.outStopped.equals("1")) {
                    this.activity.selectedWarehouse = this.activity.outWarehouseName;
                } else if (this.activity.inStopped.equals("1")) {
                    this.activity.selectedWarehouse = this.activity.inWarehouseName;
                } else {
                    this.activity.selectedWarehouse = this.activity.outWarehouseName + "," + this.activity.inWarehouseName;
                }
                this.activity.alert("仓库" + this.activity.selectedWarehouse + "已停用", "知道了", null);
            } else if (this.activity.outLocked.equals("1") || this.activity.inLocked.equals("1")) {
                this.activity.confirm("原单据中的仓库" + this.activity.selectedWarehouse + "正在盘点，请解锁该仓库后再进行此操作！",
                        "快速解锁", "知道了", new UnlockWarehouseListener(this), null);
            }
            else {
                // The flag is set before the query starts, so it is already in place for any code
                // that runs once the query reports back.
                this.activity.pendingLockCheck = true;
                this.activity.querySOBState();// 查询账套状态
            }
        }
    }
}
