/*
 * Keeps the clear button of the inventory product screen in step with the keyword box. The button
 * is hidden and searchKeyword is reset to an empty string when the box is empty, and the button is
 * shown otherwise.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class QueryInventoryProductTextWatcher implements TextWatcher {

    public void beforeTextChanged(CharSequence characterequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence characterequence, int i, int j, int k) {
        // Checks the box's current text instead of the callback arguments, and non-empty text does
        // not update searchKeyword here.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())) {
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            activity.searchKeyword = "";
        } else {
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    public void afterTextChanged(Editable editable) {
    }

    QueryInventoryProductTextWatcher(QueryInventoryProductActivity activity1) {
        activity = activity1;
    }

    final QueryInventoryProductActivity activity;
}
