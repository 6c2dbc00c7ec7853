package com.obbedor.app.core.views;

import android.view.View;

/**
 * Does the same as the more button and opens the title menu popup.
 */
class TitleBarMenuClickListener implements View.OnClickListener {
    final TitleBarView titleBar;

    TitleBarMenuClickListener(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.showPopupWindow();
    }
}
