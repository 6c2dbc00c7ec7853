/*
 * Watches the search box text to show or hide the clear-search button and to reset the static
 * search key.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SearchTextWatcher implements TextWatcher {

    private final SNSelectListActivity activity;

    SearchTextWatcher(SNSelectListActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field is read directly rather than s, and an empty value hides the clear button.
        boolean isEmpty = FormatUtil.isEmpty(activity.et_key.getText().toString());
        if (isEmpty) {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            // The shared key is cleared only on empty text; non-empty edits leave it unchanged
            // until a search action stores the new text.
            SNSelectListActivity.searchKey = "";
        } else {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The before and after callbacks do nothing.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
