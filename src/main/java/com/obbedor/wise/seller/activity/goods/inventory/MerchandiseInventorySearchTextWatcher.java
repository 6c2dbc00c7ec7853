/*
 * Shows the clear button only while the merchandise search box has text. When the box becomes
 * empty, it also resets the static SearchKey to an empty string.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class MerchandiseInventorySearchTextWatcher implements TextWatcher {
    MerchandiseInventorySearchTextWatcher(MerchandiseInventorySelectListActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence characterequence, int i, int j, int k) {
    }

    public void onTextChanged(CharSequence characterequence, int i, int j, int k) {
        // Reads the box itself rather than the callback arguments. Typing text never sets
        // SearchKey here, and emptying the box does not trigger a reload.
        if (FormatUtil.isEmpty(activity.et_key.getText().toString())) {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandiseInventorySelectListActivity.SearchKey = "";
        } else {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }

    final MerchandiseInventorySelectListActivity activity;
}
