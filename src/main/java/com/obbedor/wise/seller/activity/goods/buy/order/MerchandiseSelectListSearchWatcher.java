/*
 * Watches the selection list's search field and shows the clear-search button only while the field
 * has text. When the field becomes empty it also resets the static SearchKey. It never reloads the
 * list; reloads come from the editor-action and clear-search handlers.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class MerchandiseSelectListSearchWatcher implements TextWatcher {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListSearchWatcher(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void afterTextChanged(Editable paramEditable) {
    }

    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        // Emptying the field, for example from the clear-search handler's setText(""), reaches
        // this branch and blanks SearchKey before any reload.
        if (FormatUtil.isEmpty(selectList.et_key.getText().toString())) {
            selectList.findViewById(R.id.btn_clear_search).setVisibility(View.GONE);
            MerchandisePurchasedOrderSelectList.SearchKey = "";
        } else {
            selectList.findViewById(R.id.btn_clear_search).setVisibility(View.VISIBLE);
        }
    }
}
