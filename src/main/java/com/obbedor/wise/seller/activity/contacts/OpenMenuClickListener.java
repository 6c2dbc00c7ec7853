/*
 * Click handler on the select list that opens its sliding menu with showMenu and changes no other
 * state.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class OpenMenuClickListener implements View.OnClickListener {
    final CustomSupplierSelectListActivity activity;

    OpenMenuClickListener(CustomSupplierSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.showMenu();
    }
}
