/*
 * Clears the model list's search: it empties the key field and the activity's SearchKey, then
 * reloads so the list is fetched without a filter.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

class ModelClearSearchClickListener implements View.OnClickListener {
    final MerchandiseModelSelectListActivity activity;

    ModelClearSearchClickListener(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.et_key.setText("");
        activity.SearchKey = "";
        activity.reLoad();
    }
}
