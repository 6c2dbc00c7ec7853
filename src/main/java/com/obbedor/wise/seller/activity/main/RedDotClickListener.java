/*
 * Click handler that hides the slide menu red dot and the top bar red dot before opening the
 * settings screen. It stores false under both the IsShowedRedDotSlideMenu and IsShowedRedDotMain
 * preference keys, then starts the settings action from BaseActivity.baseContext.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class RedDotClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    RedDotClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.menuroot.findViewById(R.id.tips_red_dot_slide).setVisibility(
                View.GONE);
        // Both keys end with BaseActivity.suffix, so the cleared state is kept separately for each
        // suffix value.
        AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotSlideMenu"
                + BaseActivity.suffix, false);
        //隐藏侧滑进入设置界面的右上角红点
        activity.topBarView.setRedDotVisibility(false);
        //已经点击过的红点右上角红点不要再显示
        AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotMain"
                + BaseActivity.suffix, false);
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.settingActivity);
        BaseActivity.baseContext.startActivity(intent);
    }
}
