/*
 * Opens the sliding menu from the search bar. It clears focus from the search field and hides the
 * soft keyboard for that field's window before calling showMenu.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchBarMenuClickListener implements View.OnClickListener {
    final SaleOrderList list;
    SearchBarMenuClickListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(View v) {
        list.searchKeyView.clearFocus();
        ((InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(list.searchKeyView.getWindowToken(), 0);
        list.slidingMenu.showMenu();
    }
}
