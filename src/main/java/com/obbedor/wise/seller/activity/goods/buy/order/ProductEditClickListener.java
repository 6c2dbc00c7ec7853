/*
 * Built for one product row, the listener opens the buy order product detail screen for it,
 * sending the bill id, the row's detail id and remark from busiDetail, the product id and the
 * detail's tax rate flag.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.adapter.PurchaseSaveAdapter;

import java.util.Map;

class ProductEditClickListener implements View.OnClickListener {
    final PurchasedOrderDetail detail;
    final Map busiDetail;
    final String productId;

    ProductEditClickListener(PurchasedOrderDetail detail, Map busiDetail, String productId) {
        this.detail = detail;
        this.busiDetail = busiDetail;
        this.productId = productId;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("BillId", detail.buyId);
        // Both the idKey entry and BuyRemark must be present in busiDetail, since get returns null
        // for a missing key and calling toString on it throws.
        intent.putExtra("BusiDetailId", busiDetail.get(PurchaseSaveAdapter.idKey).toString());
        intent.putExtra("ProductId", productId);
        intent.putExtra("IsOpenTaxRate", detail.isOpenTaxRate);
        intent.putExtra("BuyRemark", busiDetail.get("BuyRemark").toString());
        intent.setAction(ActivityClassNames.buyOrderDetailProductActivity);
        detail.startActivity(intent);
    }
}
