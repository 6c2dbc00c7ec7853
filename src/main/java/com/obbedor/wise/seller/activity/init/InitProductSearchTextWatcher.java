/*
 * Keeps the clear-search button in step with the product search box. The button is hidden when the
 * box is empty and shown when it has text.
 */
package com.obbedor.wise.seller.activity.init;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/** 搜索框文本变化监听 */
class InitProductSearchTextWatcher implements TextWatcher {
    final InitProductListActivity activity;
    InitProductSearchTextWatcher(InitProductListActivity activity) { this.activity = activity; }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the box directly rather than s. Only the empty case resets searchKeyword, so new
        // typed text is not stored until a search or editor action runs.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            activity.searchKeyword = "";
        }else{
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
