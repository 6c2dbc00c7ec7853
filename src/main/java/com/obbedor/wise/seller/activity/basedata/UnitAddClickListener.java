/*
 * Add-button handler for the unit list. When the app is online and editing is allowed, it opens
 * the add-unit screen and passes unitListActivity as the ClassType extra.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class UnitAddClickListener implements View.OnClickListener {
    final UnitListActivity activity;

    UnitAddClickListener(UnitListActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens offline. Online with IsCanEditData false, a read-only toast replaces the add
     * screen.
     */
    @Override public void onClick(View v) {
        if (AppCommonHelper.checkOnline()) {
            if (!LoginActivity.IsCanEditData) {
                AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
                return;
            }
            // The screen is found by the action string addUnitActivity rather than by class, so
            // some activity must declare that action in its intent filter or startActivity fails.
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.addUnitActivity);
            intent.putExtra("ClassType", ActivityClassNames.unitListActivity);
            activity.startActivity(intent);
        }
    }
}
