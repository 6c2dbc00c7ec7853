/*
 * Runnable that shows an account-expired confirm dialog on the login activity, using a deadline
 * given at construction. "去缴费" goes to ExpiredDatePayListener and "继续进入" goes to
 * ExpiredDateContinueListener.
 */
package com.obbedor.wise.seller.activity.login;

import com.obbedor.app.core.config.LoginSession;

class ExpiredDateDialogTask implements Runnable {
    final LoginActivity activity;
    final String deadLine;

    ExpiredDateDialogTask(LoginActivity loginActivity, String str) {
        this.activity = loginActivity;
        this.deadLine = str;
    }

    @Override
    public void run() {
        String message;
        // Paid accounts get the deadline in the text; the others get a generic expired message.
        if (LoginSession.getInstance().isPay()) {
            message = "当前账户已于\"" + this.deadLine + "\" 到期，请缴费后重新登录使用!";
        } else {
            message = "当前账户已到期，请缴费后重新登录使用!";
        }
        this.activity.confirm(message, "去缴费", "继续进入", new ExpiredDatePayListener(this), new ExpiredDateContinueListener(this));
    }
}
