/*
 * Scrolls the login activity's scroll view to a fixed x of 200 px and a y equal to the view's
 * height, less the username field's height, less 200 dp converted to pixels.
 */
package com.obbedor.wise.seller.activity.login;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

class ScrollToInputRunnable implements Runnable {
    final LoginActivity activity;

    ScrollToInputRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int dis = AndroidUtil.dip2px(activity, 200.0F);
        activity.scrollView.scrollTo(200, activity.scrollView.getHeight() - activity.findViewById(R.id.etUserName).getHeight() - dis);
    }

}
