/*
 * Starts the serial-number scan screen for one purchase row. It records the row's count and
 * position in the list activity's static fields and sends the whole row as JSON, plus warehouse,
 * cost price and scan-mode flags, as intent extras. When the product already has an SNList among
 * the selected items, that list is sent too. Before launching it also sets isEditSn and
 * editingView on the activity and starts with request code 12.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

import org.json.JSONObject;

class ScanSnClickListener implements View.OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final EditText quantityEditText;
    final int position;
    final Map productMap;
    final View itemView;

    ScanSnClickListener(MerchandiseSelectAdapter adapter, EditText quantityEditText, int position, Map productMap, View itemView) {
        this.adapter = adapter;
        this.quantityEditText = quantityEditText;
        this.position = position;
        this.productMap = productMap;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(ActivityClassNames.purchasedAddScanSerialNumberAction);
        // The count and position are stored statically before launch so they survive while the
        // scan screen is open.
        MerchandisePurchasedSelectListActivity.buyCount = quantityEditText.getText().toString();
        MerchandisePurchasedSelectListActivity.position = position;
        // org.json's Map constructor builds the JSON from the row's entries, and the result is
        // sent as a string in ProductObj.
        JSONObject json = new JSONObject(productMap);

        intent.putExtra("IsScanSN",true);
        intent.putExtra("ClassType","addPurchaseMerchandise");
        intent.putExtra("ProductId",productMap.get(MerchandiseSelectAdapter.productIdKey).toString());
        intent.putExtra("ProductObj",json.toString());
        intent.putExtra("WarehouseId",MerchandisePurchasedSelectListActivity.warehouseId);
        // Requires a ProductCostPrice entry in the row; if it is missing, toString throws before
        // launch.
        intent.putExtra("ProductCostPrice",productMap.get(MerchandiseSelectAdapter.productCostPriceKey).toString());
        intent.putExtra("IsBusiContinuousScan",true);
        intent.putExtra("NotOpenIO",true);
        // hasSnList runs the same search first, so the loop runs only when a matching entry
        // exists; the first match found is the one sent.
        if(adapter.hasSnList(productMap)){//查找SNList
            Map item;
            int size = MerchandisePurchasedSelectListActivity.selectedDataList.size();
            for(int i=0; i<size; i++){
                item = (Map)MerchandisePurchasedSelectListActivity.selectedDataList.get(i);
                if(item.get("ProductId").toString().equals(productMap.get(MerchandiseSelectAdapter.productIdKey).toString())
                        && item.get("SNList").toString()!=null
                        ){
                    intent.putExtra("SnList", item.get("SNList").toString());
                    break;
                }
            }
        }
        MerchandisePurchasedSelectListActivity.isEditSn=true;
        MerchandisePurchasedSelectListActivity.editingView = itemView;
        // Request code 12 tags this launch in the result callback.
        adapter.selectListActivity.startActivityForResult(intent, 12);
    }
}
