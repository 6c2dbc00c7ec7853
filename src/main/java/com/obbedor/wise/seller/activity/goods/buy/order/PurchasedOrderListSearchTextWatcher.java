package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/**
 * Keeps the search bar buttons in step with the input; only empty input triggers a search.
 */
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

        // Any change that leaves the field empty, including setText(""), clears the search and
        // reloads the full list.
        if(FormatUtil.isEmpty(orderList.et_key.getText().toString()))
        {
            // 0 is View.VISIBLE and 8 is View.GONE.
            orderList.findViewById(R.id.btn_bar).setVisibility(0);
            orderList.findViewById(R.id.btn_clear).setVisibility(8);
            orderList.searchKey = "";
            orderList.reLoad();
            return;
        } else
        {
            // Non-empty input only swaps the buttons; searching waits for the editor action.
            orderList.findViewById(R.id.btn_bar).setVisibility(8);
            orderList.findViewById(R.id.btn_clear).setVisibility(0);
            return;
        }
    }
}
