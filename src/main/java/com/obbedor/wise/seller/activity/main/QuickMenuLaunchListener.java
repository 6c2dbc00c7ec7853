/*
 * Opens the screen behind one quick-menu entry after a chain of guards; each guard that fires
 * shows a toast and returns. The guards cover a first-login sync, an empty action, three
 * restricted menus in compatibility mode or offline, any menu offline, and a read-only account
 * set. When all pass, the action is chosen, with three menus swapped when multi-warehouse is on.
 * An extra is then added from the type code and the activity is started.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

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

class QuickMenuLaunchListener implements View.OnClickListener {
    final MainHomeFragment2 fragment;
    final String action;
    final String menuId;
    final int type;

    QuickMenuLaunchListener(MainHomeFragment2 fragment, String action, String menuId, int type) {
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

        // An action that isValidText rejects ends the click silently, with no toast.
        if (!FormatUtil.isValidText(action)) return;

        // 兼容模式下，这几个菜单提示不可用
        if ((menuId.equals(BaseActivity.clearanceMenuId) || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId))
                && !AppCommonHelper.getPrefBoolean(fragment.getActivity(), AppConfig.onlinePatternKey, true)) {
            AndroidUtil.showToast(BaseActivity.baseContext, "当前为兼容模式，该功能暂不可用！", Toast.LENGTH_LONG);
            return;
        }
        //离线时不跳转
        if ((menuId.equals(BaseActivity.clearanceMenuId) || menuId.equals(BaseActivity.receiveMenuId) || menuId.equals(BaseActivity.payMenuId))
                && !JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，该功能暂不可用！", Toast.LENGTH_LONG);
            // Starts a ConnectionChecker task with an empty argument; the click still ends without
            // opening anything.
            new ConnectionChecker().execute("");
            return;
        }
        // The negated group is false only in compatibility mode with login_flag unset. Example:
        // pattern true and offline shows this toast, while pattern false, login_flag false and
        // offline passes on.
        if (!(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey, true)&& !BaseActivity.login_flag) && !JoyinWiseApplication.isOnline()) {
            AndroidUtil.showToast(BaseActivity.baseContext, "当前处于离线状态，不能进行该操作！", Toast.LENGTH_LONG);
            new ConnectionChecker().execute("");
            return;
        }

        // IsCanEditData is a static read at click time; while it is false, no quick-menu screen
        // opens.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(fragment.getActivity(), "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent();
        // Only the sale-order, sale and sale-return ids get other actions; the sale-order action
        // is a literal string, the rest are ActivityClassNames constants.
        if (LoginSession.getInstance().isOpenMultiWarehouse()) {
            // 打开多仓库后 快捷入口的几个action需要切换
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

        // Types 1 and 2 set operateParam to Custom or Supplier, types 3 and 4 set is_pay to false
        // or true, and any other type adds no extra.
        if (1 == type) {
            intent.putExtra("operateParam", "Custom");
        } else if (2 == type) {
            intent.putExtra("operateParam", "Supplier");
        } else if (3 == type) {
            intent.putExtra("is_pay", false);
        } else if (4 == type) {
            intent.putExtra("is_pay", true);
        }

        fragment.getActivity().startActivity(intent);
    }
}
