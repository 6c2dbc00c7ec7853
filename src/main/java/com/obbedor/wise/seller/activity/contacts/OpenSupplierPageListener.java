/*
 * Checks the static LoginActivity.IsCanEditData flag, then launches the detail screen by the
 * customSupplierDetailActivity action string.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class OpenSupplierPageListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    OpenSupplierPageListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No screen opens while IsCanEditData is false; only the toast shows.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }

        // Only the is_custom extra is set, read from isCustomTab at click time: true on the
        // customer tab and false otherwise.
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.customSupplierDetailActivity);
        intent.putExtra("is_custom", activity.isCustomTab);
        activity.startActivity(intent);
    }
}
