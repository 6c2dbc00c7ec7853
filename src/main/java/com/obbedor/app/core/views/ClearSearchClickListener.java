/*
 * Empties the title bar's search box on tap, and any text watchers on that box then see the
 * change.
 */
package com.obbedor.app.core.views;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final TitleBarView titleBar;

    ClearSearchClickListener(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        titleBar.searchEditText.setText("");
    }
}
