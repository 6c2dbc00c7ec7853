/*
 * Starts the serial scanning screen for a row's product with request code 1, in continuous
 * scanning mode for sale serials. It records product id, position and count in
 * MerchandiseSaleSelectListActivity statics and sends the serials already chosen for this and
 * other products. It also sends the whole item as JSON, plus a price chosen by isSaleType. The row
 * view is saved as editingView before the launch.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class ScanClickListener implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;
    final Map item;
    final int position;
    final EditText countText;
    final View itemView;

    ScanClickListener(ProductSelectAdapter2 adapter, Map item, int position, EditText countText, View itemView) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.countText = countText;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        String salePrice;
        String productId = this.item.get(ProductSelectAdapter2.productIdKey).toString();
        // The whole row map is serialized, so the scanner receives every field of the product.
        JSONObject productObj = new JSONObject(this.item);
        MerchandiseSaleSelectListActivity.productId = productId;
        MerchandiseSaleSelectListActivity.position = this.position;
        MerchandiseSaleSelectListActivity.buyCount = this.countText.getText().toString();
        Intent intent = new Intent(ActivityClassNames.saleAddandIOoutScanSNCaptureAction);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("ClassType", "addSale");
        // SNList is sent only when the current product has serials; filterSn still runs with a
        // null list.
        JSONArray snList = MerchandiseSaleSelectListActivity.getCurSelectedProductSn();
        if(snList != null) {
            intent.putExtra("SNList", snList.toString());
        }

        JSONArray otherSelectedSn = SaleAddActivity.filterSn(productId, snList);
        if(otherSelectedSn != null) {
            intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
            LogUtil.error("OtherSelectedSn", otherSelectedSn.toString());
        }

        intent.putExtra("ProductObj", productObj.toString());
        intent.putExtra("ProductId", productId);
        // Sales send the sale price; the other mode sends the wholesale price.
        if(MerchandiseSaleSelectListActivity.isSaleType) {
            salePrice = this.item.get(ProductSelectAdapter2.salePriceKey).toString();
        } else {
            salePrice = this.item.get(ProductSelectAdapter2.wholesalePriceKey).toString();
        }

        intent.putExtra("SalePrice", salePrice);
        intent.putExtra("WarehouseId", this.adapter.keyword);
        // Both flags are sent as booleans.
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        // Stored in the shared static just before the launch.
        MerchandiseSaleSelectListActivity.editingView = this.itemView;
        this.adapter.activity.startActivityForResult(intent, 1);
    }
}
