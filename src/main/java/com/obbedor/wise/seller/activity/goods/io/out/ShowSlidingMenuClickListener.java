/*
 * Opens the detail activity's sliding menu on each click by calling showMenu, whatever view was
 * pressed.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class ShowSlidingMenuClickListener implements View.OnClickListener {
    final IONotOutDetailActivity activity;

    ShowSlidingMenuClickListener(IONotOutDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.slidingMenu.showMenu();
    }
}
