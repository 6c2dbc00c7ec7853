/*
 * Opens a report or money entry from the home fragment after a guard chain like the quick menu's;
 * each guard that fires shows a toast and returns. Its restricted list adds six report ids to the
 * three money menus. When all guards pass, the stored action is used unchanged. The extra comes
 * from the type code: operateParam for 1 and 2, is_pay for 3 and 4, and the code itself as "Type"
 * for six report codes.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;

class ReportMenuLaunchListener implements View.OnClickListener {
    final MainHomeFragment2 fragment;
    final String action;
    final String menuId;
    final int type;

    ReportMenuLaunchListener(MainHomeFragment2 fragment, String action, String menuId, int type) {
        this.fragment = fragment;
        this.action = action;
        this.menuId = menuId;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // All three must hold for this toast: dbVersionFlag false, the online-pattern preference
        // false (default true), and login_flag unset.
        if (!AndroidUtil.isDbVersionFlag() && !AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)
                && !BaseActivity.login_flag) {
            AndroidUtil.showToast(BaseActivity.baseContext, "首次登录正在同步数据，请稍后再试！", Toast.LENGTH_LONG);
            return;
        }

        // An action that isValidText rejects ends the click silently.
        if (!FormatUtil.isValidText(action)) return;

        // 兼容模式下，这几个菜单和报表提示不可用
        if ((menuId.equals(BaseActivity.clearanceMenuId) || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId)
                || menuId.equals(BaseActivity.saleReportMenuId) || menuId.equals(BaseActivity.buyReportMenuId) || menuId.equals(BaseActivity.stockReportMenuId)
                || menuId.equals(BaseActivity.busiReportMenuId) || menuId.equals(BaseActivity.profitReportMenuId) || menuId.equals(BaseActivity.emReportMenuId))
            && !AppCommonHelper.getPrefBoolean(fragment.getActivity(), AppConfig.onlinePatternKey, true)) {
            // The nine-id list blocks only when the online-pattern preference reads false; its
            // default is true.
            AndroidUtil.showToast(BaseActivity.baseContext, "当前为兼容模式，该功能暂不可用！", Toast.LENGTH_LONG);
            return;
        }

        // Same menu list as above. When isOnline() is false, show the offline toast and
        // start a ConnectionChecker.
        if ((menuId.equals(BaseActivity.clearanceMenuId) || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId)
                || menuId.equals(BaseActivity.saleReportMenuId) || menuId.equals(BaseActivity.buyReportMenuId) || menuId.equals(BaseActivity.stockReportMenuId)
                || menuId.equals(BaseActivity.busiReportMenuId) || menuId.equals(BaseActivity.profitReportMenuId) || menuId.equals(BaseActivity.emReportMenuId))
            && !JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", Toast.LENGTH_LONG);
            new ConnectionChecker().execute("");
            return;
        }

        // Unlike the quick menu listener, there is no IsCanEditData check and no multi-warehouse
        // action swap after this point.
        if (!(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)&& !BaseActivity.login_flag) && !JoyinWiseApplication.isOnline()) {
            // Reached for any menu while offline, except in compatibility mode with login_flag
            // unset. Example: pattern true and offline shows this toast, while pattern false and
            // login_flag false falls through to open the screen.
            AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", Toast.LENGTH_LONG);
            new ConnectionChecker().execute("");
            return;
        }

        Intent intent = new Intent();
        intent.setAction(action);
        if (1 == type) {
            intent.putExtra("operateParam", "Custom");
        } else if (2 == type) {
            intent.putExtra("operateParam", "Supplier");
        } else if (3 == type) {
            intent.putExtra("is_pay", false);
        } else if (4 == type) {
            intent.putExtra("is_pay", true);
        } else if (401 == type || 402 == type || 403 == type || 405 == type || 406 == type || 407 == type) {
            // Only 401, 402, 403, 405, 406 and 407 add Type; any other unmatched code starts the
            // intent with no extra.
            intent.putExtra("Type", type);
        }

        fragment.getActivity().startActivity(intent);
    }
}
