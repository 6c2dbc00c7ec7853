/*
 * Starts adding merchandise when clicked, by handing the click to the owning select list's
 * startAddMerchandise; the listener holds no state besides that reference.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;

class AddMerchandiseClickListener implements android.view.View.OnClickListener {

    final MerchandiseSaleOrderSelectList selectList;

    AddMerchandiseClickListener(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void onClick(View v) {
        selectList.startAddMerchandise();
    }
}
