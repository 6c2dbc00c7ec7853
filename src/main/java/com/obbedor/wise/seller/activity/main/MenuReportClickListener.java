/*
 * Click handler for menu entries that include report screens. It applies the same sync and action
 * checks as MenuActionClickListener, then blocks the listed money and report menus when the
 * onlinePatternKey preference is off or isOnline() is false. Other menus are blocked when online
 * mode or login_flag is on while offline, and each connectivity failure starts a
 * ConnectionChecker. A click that passes launches the action unchanged as an implicit intent with
 * extras chosen by operateType, with no IsCanEditData check and no multi-warehouse remapping.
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

class MenuReportClickListener implements View.OnClickListener {
    final CustomMainActivity activity;
    final String action; //action路径
    final String menuId; //菜单id
    /**
     * Besides 1 and 2, values 3 and 4 set is_pay, and the report codes handled in onClick are
     * passed on as the int extra Type.
     */
    final int operateType; //1 往来单位 往来单位选取 2 往来单位选取供应商

    MenuReportClickListener(CustomMainActivity activity, String action, String menuId, int operateType) {
        this.activity = activity;
        this.action = action;
        this.menuId = menuId;
        this.operateType = operateType;

    }

    @Override
    public void onClick(View view) {
        // Returns with a toast only when all three conditions hold at once: isDbVersionFlag() is
        // false, the onlinePatternKey preference is off, and login_flag is false.
        if (!AndroidUtil.isDbVersionFlag() && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey, true) && !BaseActivity.login_flag) {
            AndroidUtil.showToast(activity,"首次登录正在同步数据，请稍后再试！", 1);
            return;
        }
        // An action that FormatUtil.isValidText rejects makes the click do nothing, with no toast.
        if (!FormatUtil.isValidText(action))  return;
        //清账、收款、付款，销售、进货、库存、往来、盈利、客户/供应商账款报表，只有联网才可以操作
        if ((menuId.equals(BaseActivity.clearanceMenuId)
                || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId) || menuId.equals(BaseActivity.saleReportMenuId) || menuId.equals(BaseActivity.buyReportMenuId)
                || menuId.equals(BaseActivity.stockReportMenuId) || menuId.equals(BaseActivity.busiReportMenuId) || menuId.equals(BaseActivity.profitReportMenuId)  || menuId.equals(BaseActivity.emReportMenuId))
                && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)) {
            AndroidUtil.showToast(BaseActivity.baseContext,"当前为兼容模式，该功能暂不可用！", 1);
        } else if ((menuId.equals(BaseActivity.clearanceMenuId)
                || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId) || menuId.equals(BaseActivity.saleReportMenuId) || menuId.equals(BaseActivity.buyReportMenuId)
                || menuId.equals(BaseActivity.stockReportMenuId) || menuId.equals(BaseActivity.busiReportMenuId) || menuId.equals(BaseActivity.profitReportMenuId)  || menuId.equals(BaseActivity.emReportMenuId) )
                && !JoyinWiseApplication.isOnline()){
            // In online mode, isOnline() being false blocks the same menus and starts a
            // ConnectionChecker.
            AndroidUtil.showToast(BaseActivity.baseContext,"当前处于离线状态，该功能暂不可用！",1);
            new ConnectionChecker().execute("");
        }else if ((AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true)
                || BaseActivity.login_flag)
                && !JoyinWiseApplication.isOnline()) {
            // Other menus are blocked when online mode or login_flag is on and isOnline()
            // is false.
            AndroidUtil.showToast(BaseActivity.baseContext,"当前处于离线状态，不能进行该操作！",1);
            new ConnectionChecker().execute("");
        }else {
            // The action is used exactly as given, since this listener applies no multi-warehouse
            // substitution.
            Intent intent = new Intent();
            intent.setAction(action);
            if (operateType == 1) { //可选择往来单位新增类型
                intent.putExtra("operateParam", "Custom");
            } else if (operateType == 2) {
                intent.putExtra("operateParam", "Supplier");
            } else if (operateType == 3) {
                intent.putExtra("is_pay", false);
                AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, AppConfig.readReceivePayMenuKey, true);//保存已读收款付款的状态
            } else if (operateType == 4) {
                intent.putExtra("is_pay", true);
            } else if (operateType == 401) {
                // For example, operateType 402 yields Type = 402. A value of 404 or any unlisted
                // value leaves the intent without a Type extra.
                intent.putExtra("Type", 401);
            } else if (operateType == 402) {
                intent.putExtra("Type", 402);
            } else if (operateType == 403) {
                intent.putExtra("Type", 403);
            } else if (operateType == 405) {
                intent.putExtra("Type", 405);
            } else if (operateType == 406) {
                intent.putExtra("Type", 406);
            } else if (operateType == 407) {
                intent.putExtra("Type", 407);
            }
            // Like the other menu listeners, this launches from BaseActivity.baseContext rather
            // than from the stored activity.
            BaseActivity.baseContext
                    .startActivity(intent);
        }

    }
}
