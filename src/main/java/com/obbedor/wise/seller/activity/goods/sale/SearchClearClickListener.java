/*
 * Clears the search box on the underselling list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class SearchClearClickListener implements android.view.View.OnClickListener {
    final SaleUndersellingListActivity activity;

    SearchClearClickListener(SaleUndersellingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any watcher on et_key runs for this change and sees empty text.
        activity.et_key.setText("");
    }
}
