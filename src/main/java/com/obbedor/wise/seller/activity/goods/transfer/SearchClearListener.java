/*
 * Clear button handler for the product search that empties the search field and the static
 * SearchKey, then reloads so the list shows without a keyword.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

// MerchandiseTransferSelectListActivity: clear click -> clear search
class SearchClearListener implements View.OnClickListener {
    final MerchandiseTransferSelectListActivity activity;

    SearchClearListener(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.et_key.setText("");
        MerchandiseTransferSelectListActivity.SearchKey = "";
        activity.reLoad();
    }
}
