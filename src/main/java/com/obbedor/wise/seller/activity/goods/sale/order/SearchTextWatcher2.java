/*
 * Keeps the search box's clear button in step with its text. When the box is empty, the button is
 * hidden and the static searchKey is emptied; otherwise the button is shown.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SearchTextWatcher2 implements android.text.TextWatcher {

    final MerchandiseSaleOrderSelectList selectList;

    SearchTextWatcher2(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the box clears searchKey without reloading, so the next reload runs with no
        // keyword. Typing text doesn't set searchKey here.
        if (FormatUtil.isEmpty(selectList.searchEdit.getText().toString())) {
            selectList.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandiseSaleOrderSelectList.searchKey = "";
        } else
            selectList.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
