/*
 * Search button handler that works in two steps: a tap while the search box is hidden reveals it,
 * and a tap while it is shown stores its text in saleNoFilter and reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final IOInListActivity activity;

    SearchClickListener(IOInListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBarView.getSearchIsShow()) {
            activity.saleNoFilter = activity.titleBarView.getSearchValue();
            activity.reLoad();
        } else {
            // The hint names the searchable fields as order number, product, counterparty and
            // remark.
            if (activity.isNoIoInTab)
                activity.titleBarView.showSearchCondition(true, "单号、商品、往来单位、备注");
            else {
                activity.titleBarView.showSearchCondition(true, "单号、商品、往来单位、备注");
            }
        }
    }
}
