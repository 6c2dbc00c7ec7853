/*
 * Click handler that opens the list activity's side menu by calling showMenu on its slidingMenu
 * each time the view is tapped.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class SlidingMenuClickListener implements View.OnClickListener {
    final IOInListActivity activity;

    SlidingMenuClickListener(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
