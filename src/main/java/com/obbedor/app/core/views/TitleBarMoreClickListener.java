package com.obbedor.app.core.views;

import android.view.View;

/**
 * Tapping the more button opens the title menu popup.
 */
class TitleBarMoreClickListener implements View.OnClickListener {
    final TitleBarView titleBar;

    TitleBarMoreClickListener(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.showPopupWindow();
    }
}
