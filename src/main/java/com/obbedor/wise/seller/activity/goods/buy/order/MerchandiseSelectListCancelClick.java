/*
 * Dialog button listener that holds the merchandise selection list but has an empty onClick, so
 * the button causes no action in the list beyond what the dialog does itself.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

class MerchandiseSelectListCancelClick implements DialogInterface.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListCancelClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
