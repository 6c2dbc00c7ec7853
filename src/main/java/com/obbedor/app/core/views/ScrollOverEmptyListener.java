/*
 * Listener for a ScrollOverListView in which all five callbacks do nothing and return false. These
 * cover pulling up past the bottom, pulling down past the top, and touch down, move and up.
 */
package com.obbedor.app.core.views;

import android.view.MotionEvent;

class ScrollOverEmptyListener implements ScrollOverListView.OnScrollOverListener {
    final ScrollOverListView listView;

    ScrollOverEmptyListener(ScrollOverListView scrolloverlistview) {
        this.listView = scrolloverlistview;
    }

    @Override
    public boolean onListViewBottomAndPullUp(int i) {
        return false;
    }

    @Override
    public boolean onListViewTopAndPullDown(int i) {
        return false;
    }

    @Override
    public boolean onMotionDown(MotionEvent motionevent) {
        return false;
    }

    @Override
    public boolean onMotionMove(MotionEvent motionevent, int i) {
        return false;
    }

    @Override
    public boolean onMotionUp(MotionEvent motionevent) {
        return false;
    }
}
