/*
 * Keeps the product-model search box's clear button in step with its text: the button is shown
 * while the box has text and hidden when it is empty.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class ProductModelSearchTextWatcher implements TextWatcher {
    final ProductModelSelectList selectList;
    final EditText searchEdit;
    
    ProductModelSearchTextWatcher(ProductModelSelectList selectList, EditText searchEdit) {
        this.selectList = selectList;
        this.searchEdit = searchEdit;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the EditText itself rather than s. When the box is emptied, the stored keyword is
        // dropped too. Typing text does not store a keyword; the editor action listener does that
        // on search.
        if(FormatUtil.isEmpty(searchEdit.getText().toString())) {
            selectList.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            selectList.searchKeyword = "";
        } else {
            selectList.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
    }
}
