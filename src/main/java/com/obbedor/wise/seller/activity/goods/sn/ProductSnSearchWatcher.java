/*
 * Keeps ProductSnListActivity's search bar in step with et_key: on each change an empty field
 * shows btn_bar, hides btn_clear and reloads with no keyword, while non-empty text swaps the two
 * buttons and waits for an explicit search.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class ProductSnSearchWatcher implements TextWatcher {
    final ProductSnListActivity activity;

    ProductSnSearchWatcher(ProductSnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The field is read directly; during onTextChanged it already holds the new text, the same
        // as charSequence.
        if (FormatUtil.isEmpty(activity.et_key.getText().toString()))
        {
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);

            activity.keyword = "";

            // Only emptying the field reloads: clearing "A12" to "" calls reLoad with keyword "",
            // while typing "A" into an empty field just swaps the buttons.
            activity.reLoad();
        }
        else
        {
            activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
