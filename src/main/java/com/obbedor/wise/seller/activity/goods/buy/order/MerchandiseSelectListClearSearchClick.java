/*
 * Clears the merchandise search field and the static SearchKey, then reloads the selection list
 * with no search filter.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

class MerchandiseSelectListClearSearchClick implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListClearSearchClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(View paramView) {
        // Emptying the field also fires the search watcher, which resets SearchKey but never
        // reloads, so the explicit reLoad below is required.
        selectList.et_key.setText("");
        MerchandisePurchasedOrderSelectList.SearchKey = "";
        selectList.reLoad();
    }
}
