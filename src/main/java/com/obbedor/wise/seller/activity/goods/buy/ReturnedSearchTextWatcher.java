/*
 * Switches the returned-purchase search bar as the field changes. With empty text btn_bar shows
 * and btn_clear hides; with any text it is the reverse.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/** Search text watcher for ReturnedPurchaseListActivity. */
class ReturnedSearchTextWatcher implements TextWatcher {
    final ReturnedPurchaseListActivity activity;
    ReturnedSearchTextWatcher(ReturnedPurchaseListActivity activity) { this.activity = activity; }
    @Override public void onTextChanged(CharSequence s, int start, int before,
                                        int count) {
        if (FormatUtil.isEmpty(activity.et_key.getText().toString())) {
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            // Emptying the text also resets searchKey and reloads at once, so the list is queried
            // without a key. Non-empty text waits for an editor action before a search runs.
            activity.searchKey = "";
            activity.reLoad();
        } else {
            activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count,
                                            int after) {

    }

    @Override public void afterTextChanged(Editable s) {

    }
}
