/*
 * Pay-button handler for the expired dialog that reads its deadline from the launching intent. It
 * opens ProductSelectActivity, addressing the intent through static BaseActivity.baseAct and
 * starting it from the task's activity.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.pay.ProductSelectActivity;

class ExpiredDialogPayListener implements DialogInterface.OnClickListener {
    final ExpiredDialogTask task;

    ExpiredDialogPayListener(ExpiredDialogTask expiredDialogTask) {
        this.task = expiredDialogTask;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseAct, ProductSelectActivity.class);
        this.task.activity.startActivity(intent);
    }
}
