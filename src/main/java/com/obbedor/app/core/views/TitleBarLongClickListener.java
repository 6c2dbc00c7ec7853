/*
 * A long press shows the given text as a tip: x is half the display width minus 40 and y is the
 * layout's bottom edge. It returns true to consume the press.
 */
package com.obbedor.app.core.views;

import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

class TitleBarLongClickListener implements View.OnLongClickListener {
    final TitleBarView titleBar;
    final WindowManager windowManager;
    final LinearLayout layout;
    final String text;

    TitleBarLongClickListener(TitleBarView titleBar, WindowManager windowManager,
            LinearLayout layout, String text) {
        this.titleBar = titleBar;
        this.windowManager = windowManager;
        this.layout = layout;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        // A 1080 px wide display gives 1080/2 - 40 = 500; getBottom is measured in the layout
        // parent's coordinates.
        int x = (windowManager.getDefaultDisplay().getWidth() / 2) - 40;
        int y = layout.getBottom();
        titleBar.showTip(x, y, text, true);
        return true;
    }
}
