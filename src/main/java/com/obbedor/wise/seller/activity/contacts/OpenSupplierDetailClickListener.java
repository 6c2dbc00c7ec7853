/*
 * Starts the detail screen through the customSupplierDetailActivity action with is_custom set from
 * isCustomTab, but only after LoginActivity.IsCanEditData allows edits.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class OpenSupplierDetailClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    OpenSupplierDetailClickListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stops with a toast when IsCanEditData is false, before any intent is built.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }

        // The intent has no target class and carries no contact id, so the action string alone
        // decides which screen opens, and that screen gets only the customer or supplier flag.
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.customSupplierDetailActivity);
        intent.putExtra("is_custom", activity.isCustomTab);
        activity.startActivity(intent);
    }
}
