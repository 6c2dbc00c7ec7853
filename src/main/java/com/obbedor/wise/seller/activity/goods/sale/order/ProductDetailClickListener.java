/*
 * Opens the product detail screen for one line of a sale order through an implicit intent. It
 * sends the bill, line and product ids along with the detail's tax-rate and multi-warehouse flags.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

class ProductDetailClickListener implements View.OnClickListener {
    final SaleOrderDetail detail;
    final java.util.Map extras;
    final String productId;
    final double saleQty;
    final double returnQty;
    ProductDetailClickListener(SaleOrderDetail detail, java.util.Map extras, String productId, double saleQty, double returnQty) {
        this.detail = detail;
        this.extras = extras;
        this.productId = productId;
        this.saleQty = saleQty;
        this.returnQty = returnQty;}

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        in.putExtra("BillId",detail.saleId);
        in.putExtra("SaleType", detail.saleType);
        in.putExtra("BusiDetailId", AppCommonHelper.getMapString(extras, SaleMerchandiseAdapter.recordId));
        in.putExtra("ProductId",productId);
        // HasReturn and HasNoTurn are added only when true, so otherwise they are absent. For
        // example, saleQty 5 with returnQty 2 adds both extras, while 0 and 0 adds neither.
        if(saleQty!=returnQty)
            in.putExtra("HasReturn", true);
        if(saleQty>0)
            in.putExtra("HasNoTurn", true);
        // extras must hold a SaleRemark entry, because toString is called on it directly.
        in.putExtra("SaleRemark",extras.get("SaleRemark").toString());
        in.putExtra("IsOpenTaxRate",detail.isOpenTaxRate);
        in.putExtra("IsMultiWarehouse",detail.isMultiWarehouse);
        in.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetailProduct");

        BaseActivity.baseAct.startActivity(in);
    }
}
