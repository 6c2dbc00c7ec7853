/*
 * Shows the search clear button on the underselling list only while the search box has text.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {
    final SaleUndersellingListActivity activity;

    SearchTextWatcher2(SaleUndersellingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length above zero counts as text, so a single space also shows the button.
        if(activity.et_key.getText().toString().length() > 0) {
            activity.clearButton.setVisibility(View.VISIBLE);
            return;
        }

        activity.clearButton.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
