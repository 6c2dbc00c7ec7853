/*
 * Empties the search field. A SearchTextWatcher attached to that field then resets the keyword and
 * reloads.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final SaleOrderList list;
    SearchClearClickListener(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onClick(View v) {
        list.searchKeyView.setText("");
    }
}
