/*
 * Shows or hides the search clear button on the merchandise model list as the search text changes,
 * and clears the shared search key when the box becomes empty.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SearchClearWatcher implements TextWatcher {
    final MerchandiseModelSelectListActivity activity;

    SearchClearWatcher(MerchandiseModelSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Reads et_key rather than the text passed in, so the check uses the field's current
        // content.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())) {
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            // SearchKey is static, so clearing it here affects every reader of
            // MerchandiseModelSelectListActivity.SearchKey, not only this instance.
            MerchandiseModelSelectListActivity.SearchKey = "";
        }
        else {
            // Any non-empty text, even whitespace, shows the clear button.
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }
}
