/*
 * Opens the title bar's menu popup with the two list objects captured at construction, on every
 * tap.
 */
package com.obbedor.app.core.views;

import android.view.View;

import java.util.List;

class TitleBarSecondClickListener implements View.OnClickListener {
    final TitleBarView titleBar;
    final List list1;
    final List list2;

    TitleBarSecondClickListener(TitleBarView titleBar, List list1, List list2) {
        this.titleBar = titleBar;
        this.list1 = list1;
        this.list2 = list2;
    }

    @Override
    public void onClick(View v) {
        titleBar.showMenuPopupWindow(list1, list2);
    }
}
