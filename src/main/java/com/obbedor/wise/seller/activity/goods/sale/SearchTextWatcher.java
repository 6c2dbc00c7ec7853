package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SearchTextWatcher implements TextWatcher {
    final MerchandiseSaleSelectListActivity activity;

    SearchTextWatcher(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty box hides the clear button (8 = View.GONE) and resets SearchKey without
        // reloading. Typed text only shows the button (0 = View.VISIBLE). SearchKey itself changes
        // only when a search is submitted.
        if (FormatUtil.isEmpty(this.activity.et_key.getText().toString())) {
            this.activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandiseSaleSelectListActivity.SearchKey = "";
            return;
        }
        this.activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
