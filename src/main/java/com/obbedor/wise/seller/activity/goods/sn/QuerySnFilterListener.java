/*
 * On click, drops the search text and sets queryState to "2", distinct from the "1" the search
 * listeners set, before reloading QuerySnActivity.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class QuerySnFilterListener implements View.OnClickListener {
    final QuerySnActivity activity;

    QuerySnFilterListener(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchKey = "";
        activity.queryState = "2";
        activity.reLoad();
    }
}
