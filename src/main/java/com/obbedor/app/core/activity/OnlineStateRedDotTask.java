/*
 * Refreshes the red dot on the sliding menu's online-state icon. It acts only when the activity is
 * a MainWithFragmentsActivity that has a sliding menu, so it can run for any screen without effect
 * elsewhere. It changes view visibility, so it must run on the UI thread.
 */
package com.obbedor.app.core.activity;

import android.view.View;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;

class OnlineStateRedDotTask implements Runnable {
    final BaseActivity activity;

    OnlineStateRedDotTask(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    public void run() {
        // Example: in online mode with no connection the dot shows. In compatible mode with a
        // connection it also shows. In online mode with a connection it is hidden.
        if ((activity instanceof MainWithFragmentsActivity) && activity.slidingMenu != null) {
            // The dot shows when isOnlinePattern and isOnline disagree. It hides when they
            // match.
            if ((AppCommonHelper.isOnlinePattern() && !JoyinWiseApplication.isOnline())
                || (!AppCommonHelper.isOnlinePattern() && JoyinWiseApplication.isOnline())) {
                activity.slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.VISIBLE);
            } else {
                activity.slidingMenu.findViewById(R.id.iv_online_state_icon_red_dot).setVisibility(View.GONE);
            }
        }
    }
}
