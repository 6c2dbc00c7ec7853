/*
 * Decides whether a main-menu tap may open its screen, then starts that screen through an implicit
 * intent from BaseActivity.baseContext. The checks run in a fixed order: first-login sync, a valid
 * action, compatibility mode and online state for the clearance, receive and pay entries,
 * online-or-compatibility for every entry, then IsCanEditData. Only after that is the action
 * swapped for a multi-warehouse one and given extras based on type.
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

class MenuActionClickListener2 implements View.OnClickListener {
    final MainActivity activity;
    final String action;
    final String menuId;
    /**
     * Selects the extras: 1 and 2 set operateParam to Custom or Supplier, 3 and 4 set is_pay to
     * false or true, and any other value adds nothing.
     */
    final int type;

    MenuActionClickListener2(MainActivity activity, String action, String menuId, int type) {
        this.activity = activity;
        this.action = action;
        this.menuId = menuId;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // onlinePatternKey defaults to true, so compatibility mode means it is stored as false. If
        // the database version flag is also unset and login_flag is false, every entry shows the
        // sync toast.
        if(!AndroidUtil.isDbVersionFlag() && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true) && !BaseActivity.login_flag){
            AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", 1);
        }else if (FormatUtil.isValidText(action)) {

            // The compatibility check comes before the online check, so these three entries return
            // here without starting a ConnectionChecker. menuId must be non-null because equals is
            // called on it.
            if ((menuId.equals(BaseActivity.clearanceMenuId)
                    || menuId.equals(BaseActivity.receiveMenuId) || menuId
                    .equals(BaseActivity.payMenuId))
                    && !AppCommonHelper.getPrefBoolean(
                    BaseActivity.baseContext, AppConfig.onlinePatternKey,
                    true)) {
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "当前为兼容模式，该功能暂不可用！", 1);
                return;
            }


            // These three entries are treated as offline when isOnline() is false, and a
            // ConnectionChecker is started to check again.
            if ((menuId.equals(BaseActivity.clearanceMenuId)
                    || menuId.equals(BaseActivity.receiveMenuId) || menuId
                    .equals(BaseActivity.payMenuId))
                    && !JoyinWiseApplication.isOnline()) {
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "当前处于离线状态，该功能暂不可用！", 1);
                ConnectionChecker checker = new ConnectionChecker();
                checker.execute("");
                return;
            }

            // Other entries go ahead only in compatibility mode before login_flag is set, or when
            // isOnline() is true. Otherwise they get the offline toast and a recheck.
            if ((!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,
                    AppConfig.onlinePatternKey, true) && !BaseActivity.login_flag)
                    || JoyinWiseApplication.isOnline()) {

                // Without IsCanEditData the account set counts as closed, so no entry screen opens.
                if(!LoginActivity.IsCanEditData){
                    AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
                    return;
                }

                // Example: with isDbVersionFlag true, compatibility mode on and login_flag false,
                // a sale entry passes every gate and opens even while offline.
                Intent intent = new Intent();

                // With multiple warehouses on, the sale order, sale and sale return entries get
                // warehouse-specific actions, and every other entry keeps its own action.
                if (LoginSession.getInstance().isOpenMultiWarehouse()) {

                    if (menuId.equals(BaseActivity.saleOrderMenuId)) {
                        intent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                    } else if (menuId.equals(BaseActivity.saleMenuId)) {
                        intent.setAction(ActivityClassNames.saleAddForMultiWarehouseActivity);
                    } else if (menuId.equals(BaseActivity.saleReturnMenuId)) {
                        intent.setAction(ActivityClassNames.saleReturnAddForMultiWarehouseActivity);
                    } else {
                        intent.setAction(action);
                    }

                } else {
                    intent.setAction(action);
                }

                if (1 == type)
                    intent.putExtra("operateParam", "Custom");
                else if (2 == type)
                    intent.putExtra("operateParam", "Supplier");
                else if (3 == type)
                    intent.putExtra("is_pay", false);
                else if (4 == type)
                    intent.putExtra("is_pay", true);

                BaseActivity.baseContext.startActivity(intent);
            } else {
                // The same offline toast and connection recheck that the three entries get.
                AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，不能进行该操作！", 1);
                ConnectionChecker checker = new ConnectionChecker();
                checker.execute("");
            }
        }
    }
}
