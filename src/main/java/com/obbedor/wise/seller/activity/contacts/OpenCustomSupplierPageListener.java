/*
 * Launches the contact detail screen by the customSupplierDetailActivity action string, not by
 * class, after checking the static LoginActivity.IsCanEditData flag.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class OpenCustomSupplierPageListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    OpenCustomSupplierPageListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stops with a toast when IsCanEditData is false, before any screen opens.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }

        // isCustomTab is read when the click happens, so the extra follows the tab shown at that
        // moment rather than the tab when the listener was made.
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.customSupplierDetailActivity);
        intent.putExtra("is_custom", activity.isCustomTab);
        activity.startActivity(intent);
    }
}
