/*
 * Back tap in the title bar. If search is open, it clears focus, hides the keyboard and restores
 * the normal title with empty search text; otherwise it finishes the given context, which must be
 * an Activity.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class TitleBarBackClickListener implements View.OnClickListener {
    final TitleBarView titleBar;
    final Context context;

    TitleBarBackClickListener(TitleBarView titleBar, Context context) {
        this.titleBar = titleBar;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Search mode takes priority, so the first tap only leaves search and a second tap leaves
        // the screen.
        if (titleBar.isSearchShowing) {
            titleBar.searchEditText.clearFocus();
            InputMethodManager imm = (InputMethodManager) titleBar.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(titleBar.searchEditText.getWindowToken(), 0);
            titleBar.showSearchCondition(false, "");
        } else {
            ((Activity) context).finish();
        }
    }
}
