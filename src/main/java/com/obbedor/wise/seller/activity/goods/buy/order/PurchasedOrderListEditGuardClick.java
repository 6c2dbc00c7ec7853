/*
 * Guards an edit action on the purchase order list by first checking whether the current account
 * set allows edits.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class PurchasedOrderListEditGuardClick implements View.OnClickListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListEditGuardClick(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public void onClick(View view)
    {
        if(!LoginActivity.IsCanEditData)
        {
            // If the static IsCanEditData flag is false, a toast is shown and no query is made.
            AndroidUtil.showToast(orderList, "\u5F53\u524D\u4E3A\u5DF2\u7ED3\u5B58\u8D26\u5957\uFF0C\u4E0D\u53EF\u505A\u4EFB\u4F55\u6539\u52A8", 0);
            return;
        } else
        {
            // The pending flag is set before querySOBState is called, so it is already true when
            // the query starts.
            orderList.isSobStatePending = true;
            orderList.querySOBState();
            return;
        }
    }
}
