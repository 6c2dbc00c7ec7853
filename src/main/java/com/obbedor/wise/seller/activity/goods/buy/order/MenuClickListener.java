/*
 * On click, takes focus off the list's et_key field, hides the soft keyboard for that field's
 * window, and then opens the sliding menu.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class MenuClickListener implements View.OnClickListener {
    final PurchasedOrderList list;

    MenuClickListener(PurchasedOrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.et_key.clearFocus();
        // 拿到InputMethodManager。
        InputMethodManager imm = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token picks the window whose keyboard is hidden; flag 0 sets no extra
        // hide conditions.
        imm.hideSoftInputFromWindow(list.et_key.getWindowToken(), 0);
        list.slidingMenu.showMenu();
    }
}
