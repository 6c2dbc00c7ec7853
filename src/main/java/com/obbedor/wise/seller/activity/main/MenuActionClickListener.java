/*
 * Click handler for one main-menu entry that runs a fixed chain of checks before launching the
 * entry's action as an implicit intent. The checks cover first-sync state, the action text, online
 * mode and connectivity, and the first failing check decides which toast appears. A connectivity
 * failure also starts a ConnectionChecker. When LoginSession reports multiple warehouses, three
 * sale actions are swapped for their multi-warehouse versions, and operateType picks the extras
 * sent to the target screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class MenuActionClickListener implements View.OnClickListener {
    final CustomMainActivity activity;
    final String action; //action路径
    final String menuId; //菜单id
    /**
     * Values 3 and 4 put is_pay false and true on the intent. Any other value besides 1 and 2 adds
     * no extra.
     */
    final int operateType; //1 往来单位 往来单位选取 2 往来单位选取供应商

    MenuActionClickListener(CustomMainActivity activity, String action, String menuId, int operateType) {
        this.activity = activity;
        this.action = action;
        this.menuId = menuId;
        this.operateType = operateType;

    }

    @Override
    public void onClick(View view) {
        // Returns early with a toast only when all three conditions hold: isDbVersionFlag() is
        // false, the onlinePatternKey preference is false, and login_flag is false. If any one of
        // them is true, the checks continue.
        if (!AndroidUtil.isDbVersionFlag() && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey, true) && !BaseActivity.login_flag) {
            AndroidUtil.showToast(activity,"首次登录正在同步数据，请稍后再试！", 1);
            return;
        }
        // If FormatUtil.isValidText rejects the action, the click does nothing and shows no toast.
        if (!FormatUtil.isValidText(action))  return;
        //清账、收款、付款，只有联网才可以操作
        if ((menuId.equals(BaseActivity.clearanceMenuId)
                || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId))
                && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true)) {
            AndroidUtil.showToast(BaseActivity.baseContext,"当前为兼容模式，该功能暂不可用！", 1);
        } else if ((menuId.equals(BaseActivity.clearanceMenuId)
                || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId))
                && !JoyinWiseApplication.isOnline()){
            // Reached only in online mode; for the three payment menus, isOnline() being
            // false blocks them and starts a ConnectionChecker.
            AndroidUtil.showToast(BaseActivity.baseContext,"当前处于离线状态，该功能暂不可用！",1);
            new ConnectionChecker().execute("");
        }else if ((AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true)
                || BaseActivity.login_flag)
                && !JoyinWiseApplication.isOnline()) {
            // Any other menu is blocked the same way when online mode or login_flag is on and
            // isOnline() is false.
            AndroidUtil.showToast(BaseActivity.baseContext,"当前处于离线状态，不能进行该操作！",1);
            new ConnectionChecker().execute("");
        }else {
            // This check runs only after the connectivity checks pass. A false IsCanEditData then
            // stops every menu with a toast before any intent is built.
            if (LoginActivity.IsCanEditData == false){
                AndroidUtil.showToast(BaseActivity.baseContext,"当前为已结存账套，不可做任何改动", 1);
                return;
            }
            Intent intent = new Intent();

            //判断是否开启多仓库功能
            if (LoginSession.getInstance().isOpenMultiWarehouse()){
                // For example, with multiple warehouses on, the saleOrderAdd action string becomes
                // saleOrderAddForMultiWarehouse. Actions other than the three listed pass through
                // unchanged.
                if (action.equals("com.obbedor.wise.seller.free.action.saleOrderAdd")){
                    //多仓库销售订单
                    intent
                            .setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                }else if(action.equals(ActivityClassNames.saleAddActivity)){
                    //多仓库销售开单
                    intent.setAction(ActivityClassNames.saleAddForMultiWarehouseActivity);
                }else if (action.equals(ActivityClassNames.saleReturnAddActivity)){
                    //多仓库退货开单
                    intent
                            .setAction(ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
                }else {
                    intent.setAction(action);
                }
            }else {
                intent.setAction(action);
            }

            // For example, operateType 2 sends operateParam = Supplier and 4 sends is_pay = true.
            // A value of 0 or any unlisted value sends the bare action.
            if (operateType == 1) { //可选择往来单位新增类型
                intent.putExtra("operateParam", "Custom");
            } else if (operateType == 2) {
                intent.putExtra("operateParam", "Supplier");
            } else if (operateType == 3) {
                intent.putExtra("is_pay", false);
            } else if (operateType == 4) {
                intent.putExtra("is_pay", true);
            }
            // The launch goes through BaseActivity.baseContext rather than the stored activity.
            // Because the intent names no component, startActivity throws
            // ActivityNotFoundException if no activity declares the action.
            BaseActivity.baseContext
                    .startActivity(intent);
        }

    }
}
