/*
 * Keeps the product search's clear button in step with the field: the button is hidden when the
 * field is empty and shown otherwise.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/** Search text watcher for MerchandisePurchasedSelectListActivity. */
class ProductSearchTextWatcher implements TextWatcher {
    final MerchandisePurchasedSelectListActivity activity;
    ProductSearchTextWatcher(MerchandisePurchasedSelectListActivity activity) { this.activity = activity; }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            // Emptying the field resets the static SearchKey but does not reload. The list is
            // fetched again only on the next search or reLoad.
            MerchandisePurchasedSelectListActivity.SearchKey = "";
        }else{
            activity.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override public void afterTextChanged(Editable s) {

    }
}
