/*
 * Keeps QuerySnActivity's search bar in step with et_key: on each change an empty field shows
 * btn_bar, hides btn_clear and reloads with an empty searchKey and queryState "1", while non-empty
 * text swaps the two buttons.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class QuerySnSearchWatcher implements TextWatcher {
    final QuerySnActivity activity;

    QuerySnSearchWatcher(QuerySnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (FormatUtil.isEmpty(activity.et_key.getText().toString()))
        {
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);

            activity.searchKey = "";
            // queryState is reset to "1" as well, so clearing the field after the "2" filter
            // returns to the keyword query state.
            activity.queryState = "1";

            // Only emptying the field reloads; typing "A" into an empty field just swaps the
            // buttons.
            activity.reLoad();
        }
        else
        {
            activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
