/*
 * Runnable that asks whether to pay now for an account due at the given deadline. Unlike the
 * expired dialogs, the text always shows the deadline, whatever the pay status is.
 */
package com.obbedor.wise.seller.activity.login;

class ExpiringSoonDialogTask implements Runnable {
    final LoginActivity activity;
    final String deadLine;

    ExpiringSoonDialogTask(LoginActivity loginActivity, String str) {
        this.activity = loginActivity;
        this.deadLine = str;
    }

    @Override
    public void run() {
        this.activity.confirm("当前账户将于\"" + this.deadLine + "\" 到期，是否现在前去缴费?", "去缴费", "继续进入", new ExpiringSoonPayListener(this), new ExpiringSoonContinueListener(this));
    }
}
