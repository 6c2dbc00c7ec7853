/*
 * Handles the disable/enable button on the detail screen. It first refreshes temporaryClient from
 * the launching intent, then either blocks the change with a toast or hands over to
 * confirmChangeState.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;

class DisableClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    DisableClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.getIntent().hasExtra("TemporaryClient"))
            activity.temporaryClient = activity.getIntent().getStringExtra("TemporaryClient");

        // The change is blocked only when the contact is an online temporary client ("1") and
        // stopState is 1; every other case goes on to the confirmation.
        if(activity.temporaryClient.equals("1") && activity.stopState == 1){
            AndroidUtil
                    .showToast(activity, "线上临时客户不允许停用", Toast.LENGTH_SHORT);
        }else {
            activity.confirmChangeState();
        }
    }
}
