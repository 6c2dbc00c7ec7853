/*
 * Empties QuerySnActivity's et_key search field on click; setText notifies any text watchers
 * registered on that field.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.view.View;

class QuerySnClearListener implements View.OnClickListener {
    final QuerySnActivity activity;

    QuerySnClearListener(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.et_key.setText("");
    }
}
