/*
 * Dialog confirm listener that removes one buy order from the purchase order list, using the id
 * stored in the given row map.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.PurchaseAuditAdapter;

import java.util.Map;

import org.json.JSONException;

class PurchasedOrderListConfirmClick implements DialogInterface.OnClickListener {
    final PurchasedOrderList orderList;
    final Map dataMap;

    PurchasedOrderListConfirmClick(PurchasedOrderList purchasedorderlist, Map map)
    {
        orderList = purchasedorderlist;
        dataMap = map;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        try
        {
            // String.valueOf turns a missing id into the text "null" instead of throwing, and
            // removeBuyOrder receives that string. The JSONException that removeBuyOrder declares
            // is caught here and only printed.
            String s = String.valueOf(dataMap.get(PurchaseAuditAdapter.buyIdKey));
            orderList.buyOrderBusiness.removeBuyOrder(s);
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }
}
