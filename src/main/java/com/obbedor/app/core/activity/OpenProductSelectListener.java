/*
 * Dialog button handler that opens ProductSelectActivity and then finishes the screen recorded in
 * BaseActivity.baseAct.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.wise.seller.activity.pay.ProductSelectActivity;

class OpenProductSelectListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    OpenProductSelectListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.baseAct, ProductSelectActivity.class);
        activity.startActivity(intent);
        // The activity finished is the static baseAct, which may differ from the wrapped activity
        // that started the new screen.
        BaseActivity.baseAct.finish();
    }
}
