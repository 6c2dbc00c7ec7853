/*
 * Click handler that closes the sliding menu when it is showing. Otherwise it opens the menu,
 * hides the top bar red dot and stores false under IsShowedRedDotMain plus BaseActivity.suffix.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;

class MenuButtonClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    MenuButtonClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.slidingMenu.isMenuShowing()) {
            activity.slidingMenu.toggle();
        } else {
            activity.slidingMenu.showMenu();
            activity.topBarView.setRedDotVisibility(false);
            AppCommonHelper.setPrefBoolean(activity, "IsShowedRedDotMain" +
                    BaseActivity.suffix, false);
        }
    }
}
