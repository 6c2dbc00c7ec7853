/*
 * Before starting SNSelectListActivity for request code 1, it records the row's product id,
 * position and raw count text in MerchandiseSaleSelectListActivity statics, and saves the row view
 * as editingView. The intent carries the product id, the "addSale" class type and the warehouse
 * taken from the adapter's keyword field.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

/**
 * Opens the serial list for this row's product. It passes the row's current serials and, from
 * filterSn, the serials held by other products.
 */
class SNSelectClickListener implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final Map item;
    final int position;
    final EditText countText;
    final View itemView;

    SNSelectClickListener(ProductSelectAdapter2 adapter, Map item, int position, EditText countText, View itemView) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.countText = countText;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        String productId = this.item.get(ProductSelectAdapter2.productIdKey).toString();
        // These statics are shared with the scan and check listeners, so they describe only the
        // last row that launched a picker.
        MerchandiseSaleSelectListActivity.productId = productId;
        MerchandiseSaleSelectListActivity.position = this.position;
        // buyCount keeps the count text exactly as typed, which may be empty.
        MerchandiseSaleSelectListActivity.buyCount = this.countText.getText().toString();
        Intent intent = new Intent(this.adapter.activity, SNSelectListActivity.class);
        JSONArray snList = MerchandiseSaleSelectListActivity.getCurSelectedProductSn();
        // SNList is sent only when the current row has one. filterSn is called even when
        // it is null.
        if(snList != null) {
            intent.putExtra("SNList", snList.toString());
        }

        JSONArray otherSelectedSn = SaleAddActivity.filterSn(productId, snList);
        if(otherSelectedSn != null) {
            intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
            LogUtil.error("OtherSelectedSn", otherSelectedSn.toString());
        }

        // Added after the serial extras, together with the class type and warehouse.
        intent.putExtra("ProductId", productId);
        intent.putExtra("classType", "addSale");
        intent.putExtra("WarehouseId", this.adapter.keyword);
        // Set immediately before the launch so it matches the row that started it.
        MerchandiseSaleSelectListActivity.editingView = this.itemView;
        this.adapter.activity.startActivityForResult(intent, 1);
    }
}
