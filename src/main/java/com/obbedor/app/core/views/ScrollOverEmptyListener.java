package com.obbedor.app.core.views;

import android.view.MotionEvent;

/**
 * Every callback ignores its arguments and returns false. The list view reference is stored but
 * not read.
 */
class ScrollOverEmptyListener implements ScrollOverListView.ScrollOverListener {
    final ScrollOverListView listView;

    ScrollOverEmptyListener(ScrollOverListView scrolloverlistview) {
        this.listView = scrolloverlistview;
    }

    @Override
    public boolean onScrollOverBottom(int i) {
        return false;
    }

    @Override
    public boolean onScrollOverTop(int i) {
        return false;
    }

    @Override
    public boolean onTouchDown(MotionEvent motionevent) {
        return false;
    }

    @Override
    public boolean onTouchMove(MotionEvent motionevent, int i) {
        return false;
    }

    @Override
    public boolean onTouchUp(MotionEvent motionevent) {
        return false;
    }
}
