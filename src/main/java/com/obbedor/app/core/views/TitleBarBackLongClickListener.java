/*
 * Long-pressing back shows a "返回" tip just right of and below the pressed view, and consumes the
 * press.
 */
package com.obbedor.app.core.views;

import android.view.View;

class TitleBarBackLongClickListener implements View.OnLongClickListener {
    final TitleBarView titleBar;

    TitleBarBackLongClickListener(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onLongClick(View v) {
        // x is the view's right edge, for example left 0 and width 96 give 96; y is its bottom.
        int x = v.getLeft() + v.getWidth();
        int y = v.getBottom();
        titleBar.showTip(x, y, "返回", false);
        return true;
    }
}
