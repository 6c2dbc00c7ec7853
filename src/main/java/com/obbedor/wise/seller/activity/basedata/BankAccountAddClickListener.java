/*
 * Opens the bank-account save screen from the bank-account list when the add button is clicked,
 * but only if the session allows edits and AppCommonHelper.checkOnline() passes; otherwise it
 * shows a toast or does nothing.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class BankAccountAddClickListener implements View.OnClickListener {
    /**
     * The list screen that owns this listener; it serves as the toast context and starts the save
     * screen.
     */
    final BankAccountListActivity activity;

    BankAccountAddClickListener(BankAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // When IsCanEditData is false, the user only gets the read-only toast and the add screen
        // never opens.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动",
                    Toast.LENGTH_SHORT);

        } else if (AppCommonHelper.checkOnline()) {
            Intent intent = new Intent(activity, BankAccountSaveActivity.class);
            activity.startActivity(intent);
        }

    }
}
