/*
 * Opens the price selection screen for the product being edited. It passes the product's unit, id
 * and current price type, the contact name fixed at construction, and the branch id taken from the
 * editor's own launching intent. The editor receives the chosen price back in its activity result.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class PriceSelectClickListener implements android.view.View.OnClickListener {

    final SaleOrderProductEdit productEdit;
    final String contactName;

    PriceSelectClickListener(SaleOrderProductEdit productEdit, String contactName) {
        this.productEdit = productEdit;
        this.contactName = contactName;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.priceSelectActivity);
        // The extra key "SeletcedId" is spelled exactly as the receiving screen must read it.
        // Request code 102 identifies the price-selection reply.
        intent.putExtra("Type", "1");
        intent.putExtra("ContactName", contactName);
        // unitId, productId and priceType are read from the editor at click time, so they reflect
        // any edits made since the listener was built.
        intent.putExtra("ProductUnit", productEdit.unitId);
        intent.putExtra("ProductId", productEdit.productId);
        intent.putExtra("SeletcedId", productEdit.priceType);
        // BranchId is copied through from the extras that started the product editor; when that
        // extra is absent, getStringExtra yields null.
        intent.putExtra("BranchId", productEdit.getIntent().getStringExtra("BranchId"));
        productEdit.startActivityForResult(intent, 102);
    }
}
