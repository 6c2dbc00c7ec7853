/*
 * Hides the slide-menu red dot and the top bar's red dot, then opens the settings screen. It
 * writes false under two preference keys built with BaseActivity.suffix. The settings activity is
 * started through the shared baseContext, not the activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class RedDotSlideMenuClickListener implements View.OnClickListener {
    final MainWithFragmentsActivity activity;
    RedDotSlideMenuClickListener(MainWithFragmentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
        AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotSlideMenuSetting" + BaseActivity.suffix, false);
        activity.topBarView.setRedDotVisibility(false);
        AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotMain" + BaseActivity.suffix, false);
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.settingActivity);
        BaseActivity.baseContext.startActivity(intent);
    }
}
