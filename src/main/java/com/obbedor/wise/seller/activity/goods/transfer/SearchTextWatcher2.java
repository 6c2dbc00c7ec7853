/*
 * Text watcher on the product search field that shows the clear button while the field holds text
 * and hides it when empty; only onTextChanged does any work.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

// MerchandiseTransferSelectListActivity: searchEditText textChanged -> show/hide clear button
class SearchTextWatcher2 implements android.text.TextWatcher {
    final MerchandiseTransferSelectListActivity activity;

    SearchTextWatcher2(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Emptying the field also resets the static SearchKey but does not reload; non-empty text
        // leaves SearchKey unchanged until a search action copies it.
        if (FormatUtil.isEmpty(activity.et_key.getText().toString())) {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandiseTransferSelectListActivity.SearchKey = "";
        } else {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(android.text.Editable editable) {
    }
}
