/*
 * Click handler that passes the clicked view to the menu view's showTip method.
 */
package com.obbedor.app.core.views;

import android.view.View;

class ShowTipClickListener implements View.OnClickListener{
    final MenuView menuView;

    ShowTipClickListener(MenuView menuView)
    {
        this.menuView = menuView;
    }
    @Override
    public void onClick(View view) {
        menuView.showTip(view);
    }
}
