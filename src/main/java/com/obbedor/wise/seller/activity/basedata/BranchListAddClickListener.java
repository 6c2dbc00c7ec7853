/*
 * Opens the add-branch screen from the branch list, but only while LoginActivity.IsCanEditData is
 * true. The intent carries just the action ActivityClassNames.addBranchActivity and is started
 * without asking for a result.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class BranchListAddClickListener implements View.OnClickListener {

    final BranchListActivity activity;

    BranchListAddClickListener(BranchListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // While IsCanEditData is false, only a toast is shown and no screen opens.
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        } else {
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.addBranchActivity);
            // No result is requested, so the list gets no reply from this launch.
            activity.startActivity(intent);
            return;
        }
    }
}
