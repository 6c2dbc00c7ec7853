/*
 * Watches the purchase list search field and swaps btn_bar and btn_clear depending on whether the
 * text is empty. When the field becomes empty it also clears searchKey and reloads the list,
 * dropping the previous filter.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/**
 * Text watcher on PurchasedListActivity's search edit field.
 *
 * When text is cleared, reloads the list without a search key.
 */
class PurchasedListSearchTextWatcher implements TextWatcher {

    final PurchasedListActivity activity;

    PurchasedListSearchTextWatcher(PurchasedListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The current text of et_key is read rather than the s argument; beforeTextChanged and
        // afterTextChanged do nothing.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            activity.searchKey = "";
            // Every change that leaves the field empty reloads, including setText("") from the
            // clear button. Non-empty typing never reloads here, because a search starts only from
            // the editor action.
            activity.reLoad();
        }else{
            activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
