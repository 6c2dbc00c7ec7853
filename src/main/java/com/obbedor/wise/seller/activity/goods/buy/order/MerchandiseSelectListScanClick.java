/*
 * Starts the scan screen named by ActivityClassNames.scanAction from the merchandise selection
 * list, passing a hint text and a Searchkey flag, and waits for a result.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class MerchandiseSelectListScanClick implements View.OnClickListener {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListScanClick(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(ActivityClassNames.scanAction);
        localIntent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        localIntent.putExtra("Searchkey", true);
        // Request code 0 marks this scan when its result comes back to the selection list's
        // onActivityResult.
        selectList.startActivityForResult(localIntent, 0);
    }
}
