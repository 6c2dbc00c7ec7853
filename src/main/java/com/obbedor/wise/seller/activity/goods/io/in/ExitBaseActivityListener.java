/*
 * Dialog button handler that finishes whatever activity the static BaseActivity.baseAct currently
 * refers to, not necessarily the add activity it stores.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;

/**
 * 退出BaseActivity监听器
 */
class ExitBaseActivityListener implements DialogInterface.OnClickListener {
    final IOInAddActivity activity;
    ExitBaseActivityListener(IOInAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.baseAct.finish();
    }
}
