package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/**
 * TextWatcher for search input — shows/hides clear icon and triggers reload when text is cleared
 */
class SearchTextWatcher implements TextWatcher {
    final SaleOrderList list;
    SearchTextWatcher(SaleOrderList list) {
        this.list = list;}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's current text is read instead of s. When it is empty, the bar button replaces
        // the clear button and an unfiltered reload runs with mode "1".
        if(FormatUtil.isEmpty(list.searchKeyView.getText().toString())){
            list.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            list.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            list.searchKeyword = "";
            list.searchMode = "1";
            // This reload runs on every change that leaves the field empty, including the
            // setText("") done by the clear button.
            list.reLoad();
        }else{
            // Non-empty text only switches the buttons, and no reload is started here.
            list.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            list.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
