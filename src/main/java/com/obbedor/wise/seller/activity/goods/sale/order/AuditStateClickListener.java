/*
 * Lets the search drop-down handle the click itself, then may clear the audit-state drop-down in
 * the order list's menu, depending on the values the two drop-downs hold.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

import com.obbedor.app.core.views.SearchDropDownView;
import com.obbedor.wise.seller.R;

class AuditStateClickListener implements android.view.View.OnClickListener {

    final SaleOrderList orderList;

    AuditStateClickListener(SaleOrderList orderList, SearchDropDownView searchDropDownView) {
        this.orderList = orderList;
        searchDropDown = searchDropDownView;
    }

    final SearchDropDownView searchDropDown;

    @Override
    public void onClick(View v) {
        searchDropDown.onClick(v);
        // This check runs only after the drop-down has handled the click. The audit-state text is
        // cleared only when this drop-down's text is "0" and the audit-state select value is "3".
        if(searchDropDown.getText().equals("0")) {
            SearchDropDownView rs = (SearchDropDownView)orderList.menuView.findViewById(R.id.audit_state);
            if(rs.getSelectValue().equals("3")) {
                rs.setText("");
            }
        }
    }
}
