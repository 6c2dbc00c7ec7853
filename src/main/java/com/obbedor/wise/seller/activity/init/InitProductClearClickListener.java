/*
 * Clears the product search. It empties both the input box and the stored keyword, then reloads
 * the list with an empty keyword.
 */
package com.obbedor.wise.seller.activity.init;

import android.view.View;

class InitProductClearClickListener implements View.OnClickListener {
    final InitProductListActivity activity;
    InitProductClearClickListener(InitProductListActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.et_key.setText("");
        activity.searchKeyword = "";
        activity.reLoad();
    }
}
