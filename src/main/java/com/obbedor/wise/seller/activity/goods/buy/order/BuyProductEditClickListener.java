/*
 * Opens the editor for one product row of the purchase order. The row's map, product id and list
 * position are captured when the listener is built. On click, the row's quantity, price, tax, unit
 * and decimal settings are copied into an intent with the current supplier name and the row
 * position. The intent is then started through the shared base activity using the editor action
 * string.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.PurchaseSaveAdapter;

class BuyProductEditClickListener implements View.OnClickListener {
    final PurchasedOrderAdd activity;
    final java.lang.String productId;
    final java.util.Map params;
    final int position;

    BuyProductEditClickListener(PurchasedOrderAdd a, java.lang.String pid, java.util.Map p, int pos) {
        this.activity = a; this.productId = pid; this.params = p; this.position = pos;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ProductId", productId);
        // These keys are read with get().toString(), so each one must be present and non-null in
        // the row map, or the click throws. The tax values and the unit ratio are read through
        // getMapString instead.
        intent.putExtra("BuyCount", params.get(PurchaseSaveAdapter.buyCountKey).toString());
        intent.putExtra("BuyPrice", params.get(PurchaseSaveAdapter.buyPriceKey).toString());
        intent.putExtra("TaxRate", AppCommonHelper.getMapString(params, PurchaseSaveAdapter.taxRateKey).toString());
        intent.putExtra("TaxAmt", AppCommonHelper.getMapString(params, PurchaseSaveAdapter.taxAmtKey).toString());
        intent.putExtra("UnitId", params.get(PurchaseSaveAdapter.productUnitKey).toString());
        intent.putExtra("UnitName", params.get(PurchaseSaveAdapter.productUnitNameKey).toString());
        intent.putExtra("IsDecimal", params.get(PurchaseSaveAdapter.isDecimalKey).toString());
        intent.putExtra("UnitRatio", AppCommonHelper.getMapString(params, "UnitRatio"));
        intent.putExtra("ActionType", ActivityClassNames.buyAddActivity);
        intent.putExtra("Position", position);
        // The remark is added only when the row map has that key. The editor gets no BuyRemark
        // extra otherwise.
        if (params.containsKey("BuyRemark"))
            intent.putExtra("BuyRemark", params.get("BuyRemark").toString());

        // If getMapString finds no price type, orDefault supplies "1".
        intent.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(params, "PriceType"), "1"));
        intent.putExtra("ContactName", activity.supplierSpinner.getText());

        intent.setAction("com.obbedor.wise.seller.free.action.buyProductOrderEdit");
        // The editor is started from the static BaseActivity.baseAct, not from the activity this
        // listener holds.
        BaseActivity.baseAct.startActivity(intent);
    }
}
