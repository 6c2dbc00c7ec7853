/*
 * Keeps the search bar buttons in step with the search text. While the box has text, btn_clear is
 * shown and btn_bar is hidden. Once the box becomes empty, the buttons swap back and the list
 * reloads with no keyword.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.wise.seller.R;

class ReturnedSaleSearchWatcher implements TextWatcher {
    final ReturnedSaleListActivity activity;

    ReturnedSaleSearchWatcher(ReturnedSaleListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads et_key instead of s, so the watcher relies on being attached to that box.
        if (com.obbedor.app.core.common.StringUtil.isStringEmpty(activity.et_key.getText().toString())) {
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            activity.searchKey = "";
            activity.queryType = "1";
            // This reload runs on every change that leaves the box empty, including the clear
            // button's. Typing text triggers no search until the editor action fires.
            activity.reLoad();
        } else {
            activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
