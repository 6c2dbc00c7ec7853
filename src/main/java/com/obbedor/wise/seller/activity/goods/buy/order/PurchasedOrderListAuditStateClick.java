/*
 * Click on a search dropdown in the purchase order list: the click goes to the dropdown itself,
 * and the audit-state dropdown may then be cleared.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.R;

class PurchasedOrderListAuditStateClick implements View.OnClickListener {
    final PurchasedOrderList orderList;
    final SearchDropDownView searchView;

    PurchasedOrderListAuditStateClick(PurchasedOrderList purchasedorderlist, SearchDropDownView searchdropdown)
    {
        orderList = purchasedorderlist;
        searchView = searchdropdown;
    }

    public void onClick(View view)
    {
        searchView.onClick(view);
        // The audit_state dropdown in menuView loses its text only when this dropdown now shows
        // "0" and the audit state's selected value is "3"; in every other case only the forwarded
        // click takes effect.
        if(searchView.getText().equals("0"))
        {
            SearchDropDownView searchdropdown = (SearchDropDownView)orderList.menuView.findViewById(R.id.audit_state);
            if(searchdropdown.getSelectValue().equals("3"))
                searchdropdown.setText("");
        }
    }
}
