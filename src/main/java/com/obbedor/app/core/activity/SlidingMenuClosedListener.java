package com.obbedor.app.core.activity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.obbedor.app.core.common.AndroidUtil;

class SlidingMenuClosedListener implements SlidingMenu.OnClosedListener {
    final BaseActivity activity;

    SlidingMenuClosedListener(BaseActivity activity1) {
        super();
        activity = activity1;
    }

    /**
     * Hides the soft keyboard each time the sliding menu finishes closing.
     */
    @Override
    public void onClosed() {
        AndroidUtil.hideSoftInputFromWindow(activity);
    }
}
