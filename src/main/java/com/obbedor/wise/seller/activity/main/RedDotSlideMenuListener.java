/*
 * Click handler for the slide-menu settings entry. It hides the red dots on the menu item and the
 * top bar, saves both as seen, and opens the settings screen.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class RedDotSlideMenuListener implements View.OnClickListener {
    final MainActivity activity;
    RedDotSlideMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
        // Preference keys end with BaseActivity.suffix, so the seen flags are stored separately
        // for each suffix value.
        AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotSlideMenuSetting" + BaseActivity.suffix, false);
        activity.topBar.setRedDotVisibility(false);
        AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotMain" + BaseActivity.suffix, false);
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.settingActivity);
        // Settings is started by action name through the static base context rather than the
        // stored activity.
        BaseActivity.baseContext.startActivity(intent);
    }
}
