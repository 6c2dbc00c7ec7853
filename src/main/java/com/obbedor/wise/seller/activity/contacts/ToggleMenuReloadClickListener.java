/*
 * Flips the select list's sliding menu open or closed, then reloads the list with reLoad whether
 * or not the menu ended up open.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class ToggleMenuReloadClickListener implements View.OnClickListener {
    final CustomSupplierSelectListActivity activity;

    ToggleMenuReloadClickListener(CustomSupplierSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggle();
        activity.reLoad();
    }
}
