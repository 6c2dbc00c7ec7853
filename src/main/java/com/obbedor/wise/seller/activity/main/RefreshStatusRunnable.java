/*
 * Refreshes CustomMainActivity status on the UI thread each time UiRefreshTask fires. When
 * AppConfig.isDebug is true, it shows the system-state views and sets flag. Otherwise it hides
 * those views, refreshes the offline count once if flag was left set, and loads base config while
 * permsLoaded is false. It also shows a payment-expiry alert and the function notification, each
 * guarded by stored preferences.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.DateUtils;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import java.util.Date;

class RefreshStatusRunnable implements Runnable {
    final UiRefreshTask task;

    RefreshStatusRunnable(UiRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (AppConfig.isDebug) {
            task.activity.topBarView.setSysDataView(true);
            task.activity.flag = true;
            task.activity.menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(
                    View.VISIBLE);
        } else {
            task.activity.topBarView.setSysDataView(false);
            task.activity.menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(
                    View.GONE);

            // flag works as a one-shot: it is cleared before refreshOfflineCount runs, so the next
            // tick does not repeat the refresh.
            if (task.activity.flag) {
                task.activity.flag = false;
                task.activity.refreshOfflineCount();
            }

            // This call repeats on every tick for as long as permsLoaded stays false.
            if (!task.activity.permsLoaded)
                task.activity.loadBaseConfig();

            // State 2 warns about the coming expiry at most once per sob per day, because the key
            // appends the sob id and today's date string. isShowPayEndTip also stops a second
            // alert while the static field stays true.
            if (2 == BaseActivity.payEndState) {
                if (!BaseActivity.isShowPayEndTip
                        && !AppCommonHelper.getPrefBoolean(task.activity, "PayEndDate"+ LoginSession.getInstance().getSobId()+ DateUtils.toDateString(new Date()), false)) {
                    AppCommonHelper.setPrefBoolean(task.activity, "PayEndDate" + LoginSession.getInstance().getSobId() + DateUtils.toDateString(new Date()), true);
                    BaseActivity.isShowPayEndTip = true;
                    task.activity.alert("移动支付到期时间为：" + BaseActivity.payEndDate + " 。请在到期之前到网页端缴费，以免影响移动支付功能的使用。");
                }
            } else if (3 == BaseActivity.payEndState) {
                // State 3 uses a key without the date, so the expiry notice is shown once per sob
                // id rather than once a day.
                if (!AppCommonHelper.getPrefBoolean(task.activity, "PayEndDate" + LoginSession.getInstance().getSobId(), false) && !BaseActivity.isShowPayEndTip) {
                    AppCommonHelper.setPrefBoolean(task.activity, "PayEndDate" + LoginSession.getInstance().getSobId(), true);
                    BaseActivity.isShowPayEndTip = true;
                    task.activity.alert("您的移动支付功能已经到期，不能继续使用。在网页端续费后才能重新使用该功能。");
                }
            }

            // functionTipKey defaults to false, so showNotification runs once and then never again
            // until that preference is cleared.
            boolean isShowFunctionTip = AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.functionTipKey, false);
            if (!isShowFunctionTip) {
                AppCommonHelper.setPrefBoolean(BaseActivity.baseContext, AppConfig.functionTipKey, true);
                task.activity.showNotification();
            }
        }
    }
}
