/*
 * Runs on the UI thread at each MainRefreshTask tick. In debug it shows the system-state views and
 * sets flag. Otherwise it hides those views and refreshes the offline data count once after a
 * debug pass. It also calls loadQuickMenu while isQuickMenuLoaded is false, and may show one
 * mobile-payment expiry alert.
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

class SysStatusRefresher implements Runnable {
    final MainRefreshTask task;

    SysStatusRefresher(MainRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {

        if (AppConfig.isDebug) {
            task.activity.topBar.setSysDataView(true);

            task.activity.menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.VISIBLE);
            task.activity.flag = true;
        } else {
            task.activity.topBar.setSysDataView(false);

            task.activity.menuroot.findViewById(R.id.sliding_menu_sys_state).setVisibility(View.GONE);
            // flag records that a debug pass ran, so the offline count refresh happens once per
            // switch out of debug, not on every tick.
            if(task.activity.flag) {
                task.activity.flag = false;
                task.activity.refreshOfflineDataCount();
            }

            if(!task.activity.isQuickMenuLoaded){
                task.activity.loadQuickMenu();
            }

            // The state 2 key holds the account set id and today's date, so the near-expiry alert
            // shows at most once per set per day. The state 3 key has no date, so the expired
            // alert shows once per set. Each key is written before its alert, and the static
            // isShowPayEndTip blocks both alerts while it is true.
            if(2==BaseActivity.payEndState){
                if(!BaseActivity.isShowPayEndTip&&!AppCommonHelper.getPrefBoolean(task.activity, "PayEndDate"+ LoginSession.getInstance().getSobId()+ DateUtils.formatDate(new Date()),false)){
                    AppCommonHelper.setPrefBoolean(task.activity, "PayEndDate"+LoginSession.getInstance().getSobId()+DateUtils.formatDate(new Date()), true);
                    BaseActivity.isShowPayEndTip = true;
                    task.activity.alert("移动支付到期时间为："+BaseActivity.payEndDate+" 。请在到期之前到网页端缴费，以免影响移动支付功能的使用。");
                }
            }else if(3==BaseActivity.payEndState&&!AppCommonHelper.getPrefBoolean(task.activity, "PayEndDate"+ LoginSession.getInstance().getSobId(),false)&&!BaseActivity.isShowPayEndTip){
                AppCommonHelper.setPrefBoolean(task.activity, "PayEndDate"+LoginSession.getInstance().getSobId(), true);
                BaseActivity.isShowPayEndTip = true;
                task.activity.alert("您的移动支付功能已经到期，不能继续使用。在网页端续费后才能重新使用该功能。");
            }
        }

    }
}
