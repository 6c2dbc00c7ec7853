/*
 * Starts the scan screen from the purchase order list with a hint text and the Searchkey flag, and
 * waits for a result.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class PurchasedOrderListScanClick implements View.OnClickListener {
    final PurchasedOrderList orderList;

    PurchasedOrderListScanClick(PurchasedOrderList purchasedorderlist)
    {
        orderList = purchasedorderlist;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(ActivityClassNames.scanAction);
        intent.putExtra("ScanHint", "\u8BF7\u626B\u63CF \u5355\u636E\u7F16\u53F7");
        intent.putExtra("Searchkey", true);
        // Request code 10 tells this scan's result apart from other results that return to the
        // list's onActivityResult.
        orderList.startActivityForResult(intent, 10);
    }
}
