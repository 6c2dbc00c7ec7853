/*
 * Decides whether a report or finance menu tap may open its screen. Nine listed entries
 * (clearance, receive, pay and six reports) are refused in compatibility mode, and refused with a
 * connection recheck when isOnline() is false. Every entry then needs isOnline() or compatibility
 * mode before login_flag. The intent keeps the action unchanged and adds extras chosen by type,
 * then starts from BaseActivity.baseContext.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;

/**
 * Same gating as MenuActionClickListener2, but the report entries join the online-only list. There
 * is no IsCanEditData check and no multi-warehouse switch.
 */
class ReportMenuClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String action;
    final String menuId;
    /**
     * Selects extras: 1 and 2 set operateParam, 3 and 4 set is_pay to false or true, and 401, 402,
     * 403, 405, 406 and 407 are passed as the int extra Type. Any other value adds nothing.
     */
    final int type;

    ReportMenuClickListener(MainActivity activity, String action, String menuId, int type) {
        this.activity = activity;
        this.action = action;
        this.menuId = menuId;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // This runs before any menu check. It blocks every entry when the database version flag is
        // unset, compatibility mode is on (onlinePatternKey stored false, default true) and
        // login_flag is false.
        if(!AndroidUtil.isDbVersionFlag() && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true) && !BaseActivity.login_flag){
            AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", 1);
        }else if (FormatUtil.isValidText(action)) {

            // A listed entry in compatibility mode returns here. It never reaches the online check
            // or starts a ConnectionChecker, and menuId must be non-null.
            if ((menuId.equals(BaseActivity.clearanceMenuId)
                    || menuId.equals(BaseActivity.receiveMenuId)
                    || menuId.equals(BaseActivity.payMenuId)
                    || menuId.equals(BaseActivity.saleReportMenuId)
                    || menuId.equals(BaseActivity.buyReportMenuId)
                    || menuId.equals(BaseActivity.stockReportMenuId)
                    || menuId.equals(BaseActivity.busiReportMenuId)
                    || menuId.equals(BaseActivity.profitReportMenuId)
                    || menuId.equals(BaseActivity.emReportMenuId))
                    && !AppCommonHelper.getPrefBoolean(
                    BaseActivity.baseContext, AppConfig.onlinePatternKey,
                    true)) {
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "当前为兼容模式，该功能暂不可用！", 1);
                return;
            }

            // The same entries need isOnline() true. Otherwise a ConnectionChecker rechecks
            // the connection.
            if ((menuId.equals(BaseActivity.clearanceMenuId)
                    || menuId.equals(BaseActivity.receiveMenuId)
                    || menuId.equals(BaseActivity.payMenuId)
                    || menuId.equals(BaseActivity.saleReportMenuId)
                    || menuId.equals(BaseActivity.buyReportMenuId)
                    || menuId.equals(BaseActivity.stockReportMenuId)
                    || menuId.equals(BaseActivity.busiReportMenuId)
                    || menuId.equals(BaseActivity.profitReportMenuId)
                    || menuId.equals(BaseActivity.emReportMenuId))
                    && !JoyinWiseApplication.isOnline()) {
                AndroidUtil.showToast(BaseActivity.baseContext,
                        "当前处于离线状态，该功能暂不可用！", 1);
                ConnectionChecker checker = new ConnectionChecker();
                checker.execute("");
                return;
            }

            // Listed entries get here only when online. Example: an unlisted entry with
            // isDbVersionFlag true, compatibility mode on and login_flag false opens even while
            // offline.
            if ((!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,
                    AppConfig.onlinePatternKey, true) && !BaseActivity.login_flag)
                    || JoyinWiseApplication.isOnline()) {
                Intent intent = new Intent();

                intent.setAction(action);
                if (1 == type)
                    intent.putExtra("operateParam", "Custom");
                else if (2 == type)
                    intent.putExtra("operateParam", "Supplier");
                else if (3 == type)
                    intent.putExtra("is_pay", false);
                else if (4 == type)
                    intent.putExtra("is_pay", true);
                else if (401 == type || 402 == type || 403 == type || 405 == type
                        || 406 == type || 407 == type)
                    intent.putExtra("Type", type);

                BaseActivity.baseContext.startActivity(intent);
            } else {
                // The same toast and connection recheck that listed entries get when offline.
                AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", 1);
                ConnectionChecker checker = new ConnectionChecker();
                checker.execute("");
            }

        }
    }
}
