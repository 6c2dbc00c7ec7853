/*
 * Runnable that shows the account-expired dialog, taking the deadline from the activity's own
 * launching-intent extra "DeadLine" instead of from a constructor argument. Its continue button
 * clicks login again, then clears AsDue.
 */
package com.obbedor.wise.seller.activity.login;

import com.obbedor.app.core.config.LoginSession;

class ExpiredDialogTask implements Runnable {
    final LoginActivity activity;

    ExpiredDialogTask(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void run() {
        String message;
        if (LoginSession.getInstance().isPay()) {
            message = "当前账户已于\"" + this.activity.getIntent().getStringExtra("DeadLine") + "\" 到期，请缴费后重新登录使用!";
        } else {
            message = "当前账户已到期，请缴费后重新登录使用!";
        }
        this.activity.confirm(message, "去缴费", "继续进入", new ExpiredDialogPayListener(this), new ExpiredDialogContinueListener(this));
    }
}
