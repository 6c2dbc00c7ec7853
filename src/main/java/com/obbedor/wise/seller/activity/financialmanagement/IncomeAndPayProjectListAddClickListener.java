/*
 * Add button on the project list: if editing is allowed, it starts the project save screen through
 * an intent action and passes the activity's isIn flag as the is_in extra.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class IncomeAndPayProjectListAddClickListener implements View.OnClickListener {
    final IncomeAndPayProjectListActivity activity;

    IncomeAndPayProjectListAddClickListener(IncomeAndPayProjectListActivity activity_) {
        activity = activity_;
    }

    @Override
    public void onClick(View v) {
        // While IsCanEditData is false the account set is closed, so adding is refused with a short
        // toast.
        if(!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
            return;
        }
        // The intent names no component, only the action
        // ActivityClassNames.incomeAndPayProjectSaveActivity, so Android resolves the target from
        // that action string.
        Intent it = new Intent();
        it.setAction(ActivityClassNames.incomeAndPayProjectSaveActivity);
        it.putExtra("is_in", activity.isIn);
        activity.startActivity(it);
    }
}
