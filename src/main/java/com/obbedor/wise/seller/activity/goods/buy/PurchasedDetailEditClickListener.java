package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

/**
 * Edit click listener for PurchasedDetailActivity.
 *
 * Checks before editing:
 *  1) !LoginActivity.IsCanEditData => toast "当前为已结存账套，不可做任何改动".
 *  2) Warehouse is stopped (warehouseStopped) => alert "仓库X已停用".
 *  3) Warehouse is being counted (isLocked == "1") and product type is not 2
 *     => confirm dialog with:
 *       - positive: "快速解锁"  - unlocks the warehouse
 *       - negative: "知道了"    - no-op
 *  4) Otherwise => mark pendingLockRefresh = true, then querySOBState().
 */
class PurchasedDetailEditClickListener implements View.OnClickListener {

    final PurchasedDetailActivity activity;

    PurchasedDetailEditClickListener(PurchasedDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动",0);
        }else{
            // The checks run in order, so a stopped warehouse blocks editing before the
            // stock-count lock is looked at.
            if(activity.warehouseStopped){
                activity.alert("仓库" + activity.warehouseName + "已停用", "知道了", null);
            }else if(activity.isLocked.equals("1") && AppCommonHelper.getProductType() != 2){
                activity.confirm("原单据中的仓库" + activity.warehouseName + "正在盘点，请解锁该仓库后再进行此操作！",
                        "快速解锁", "知道了", new PurchasedDetailUnlockClickListener(this), null);
            } else{
                // The flag is set before querySOBState() runs, so it is already true by the time
                // the query's result is handled.
                activity.pendingSobCheck = true;
                activity.querySOBState();
            }
        }
    }
}
