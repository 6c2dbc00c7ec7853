/*
 * Dismisses the title bar popup and then opens the activity's sliding menu, so the popup does not
 * stay over the menu.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

class ShowMenuClickListener implements View.OnClickListener{
    private final ContactsSelectListActivity activity;

    ShowMenuClickListener(ContactsSelectListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.titleBar.popupWindow.dismiss();
        activity.slidingMenu.showMenu();
    }
}
