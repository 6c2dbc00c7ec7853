/*
 * Opens the transfer save screen when its view is clicked, but only while the static
 * LoginActivity.IsCanEditData flag allows editing; otherwise it shows a short toast and starts
 * nothing.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class AccountTransferAddClickListener implements View.OnClickListener {
    final AccountTransferListActivity activity;

    AccountTransferAddClickListener(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flag is static and shared across the app, so it is read on every click rather than
        // being cached in the constructor.
        if (!LoginActivity.IsCanEditData) {
            // The toast text tells the user that the current account set is closed and cannot be
            // changed.
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity,AccountTransferSaveActivity.class);
        activity.startActivity(intent);
    }
}
