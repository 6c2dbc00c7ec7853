package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;

/**
 * Clear click listener for PurchasedListActivity.
 *
 * Clears the search field text, which triggers the search text watcher.
 */
class PurchasedListClearClickListener implements View.OnClickListener {

    final PurchasedListActivity activity;

    PurchasedListClearClickListener(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text fires the search text watcher, which resets searchKey and reloads the
        // list.
        activity.et_key.setText("");
    }
}
