/*
 * Toggles the sliding menu and reloads the list with queryType "2", instead of the "1" that the
 * search button sets.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class ToggleMenuClickListener implements View.OnClickListener{
    private final ContactsSelectListActivity activity;

    ToggleMenuClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggle();
        activity.queryType = "2";
        activity.reLoad();
    }
}
