/*
 * Pay-button handler for the expired dialog that is built with an explicit deadline. It opens
 * ProductSelectActivity with an intent addressed through the static BaseActivity.baseAct context
 * and started from the task's login activity.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.pay.ProductSelectActivity;

class ExpiredDatePayListener implements DialogInterface.OnClickListener {
    final ExpiredDateDialogTask task;

    ExpiredDatePayListener(ExpiredDateDialogTask expiredDateDialogTask) {
        this.task = expiredDateDialogTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseAct, ProductSelectActivity.class);
        this.task.activity.startActivity(intent);
    }
}
