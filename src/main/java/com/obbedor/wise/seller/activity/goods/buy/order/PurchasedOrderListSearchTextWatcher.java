/*
 * Watches the purchase order list's search field and switches between the scan button and the
 * clear button depending on whether the field has text.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class PurchasedOrderListSearchTextWatcher implements TextWatcher{
    final PurchasedOrderList orderList;

    PurchasedOrderListSearchTextWatcher(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public void afterTextChanged(Editable editable)
    {

    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {

    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {

        // An emptied field, whether cleared by hand or by the clear button, immediately reloads
        // the list with an empty searchKey and shows the scan button again. Non-empty text only
        // swaps the buttons and waits for an editor action before searching.
        if(FormatUtil.isEmpty(orderList.et_key.getText().toString()))
        {
            orderList.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            orderList.findViewById(R.id.btn_clear).setVisibility(View.GONE);
            orderList.searchKey = "";
            orderList.reLoad();
            return;
        } else
        {
            orderList.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            orderList.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            return;
        }
    }
}
