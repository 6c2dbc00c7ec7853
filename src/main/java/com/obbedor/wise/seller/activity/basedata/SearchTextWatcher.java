/*
 * Keeps the clear-search button in step with the merchandise list's search box. On each text
 * change it hides the button and empties the static SearchKey when the box is empty, and shows the
 * button otherwise.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SearchTextWatcher implements TextWatcher {
    final MerchandiseListActivity activity;

    SearchTextWatcher(MerchandiseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is read from et_key rather than s; emptying the box resets SearchKey at once,
        // without waiting for a search action.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandiseListActivity.SearchKey = "";
        }else{
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
