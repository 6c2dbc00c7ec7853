/*
 * Click handler that toggles the sliding menu. If the menu is showing, toggle closes it. Otherwise
 * the menu opens, the top bar red dot is hidden and the current ad is marked as read for this
 * user.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;

class MenuAdClickListener implements View.OnClickListener {
    final CustomMainActivity activity;

    MenuAdClickListener(CustomMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.slidingMenu.isMenuShowing()) {
            activity.slidingMenu.toggle();
        } else {
            activity.slidingMenu.showMenu();
            activity.topBarView.setRedDotVisibility(false);
            //已经点击过的红点右上角红点不要再显示
            if (FormatUtil.isValidText(BaseActivity.adId)) {
                // The key joins the user id and ad id, so user 12 and ad 7 give 12_7. Each user
                // therefore keeps a separate read flag per ad.
                String currAdIdKey = LoginSession.getInstance().getUserId() + "_" + BaseActivity.adId;
                boolean isRead = AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, currAdIdKey, false);
                // The preference is written only while it is still false, so later clicks on the
                // same ad skip the write.
                if (!isRead) {
                    AppCommonHelper.setPrefBoolean(BaseActivity.baseContext,currAdIdKey, true);
                }
            }
        }
    }
}
