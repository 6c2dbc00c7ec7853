/*
 * Guards entry into edit mode on the detail screen: while LoginActivity.IsCanEditData is false, a
 * toast says the account set is closed and nothing else happens; otherwise the click goes to
 * onEditClick.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class EditModeClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;

    EditModeClickListener(CustomSupplierDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil
                    .showToast(activity,
                            "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        } else {
            activity.onEditClick(v);
        }
    }
}
