/*
 * Opens the serial-number screen when a row's SN button is tapped. Before launching, it records
 * the product id, the row position and the current quantity text in static fields of
 * MerchandiseInventorySelectListActivity. It then starts InventorySNManageActivity with request
 * code 1, passing the serial numbers chosen so far, the product id, warehouse data, and the row
 * view as editingView. getView attaches it only in editable adapters.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.wise.seller.activity.goods.inventory.InventorySNManageActivity;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;

import java.util.Map;

class SnManageClickListener implements View.OnClickListener {
    final ProductSelectAdapter adapter;
    final Map desc;
    final int position;
    final EditText stockCount;
    final View itemView;

    SnManageClickListener(ProductSelectAdapter productselectadapter, Map map, int i, EditText edittext, View view) {
        adapter = productselectadapter;
        desc = map;
        position = i;
        stockCount = edittext;
        itemView = view;
    }

    @Override
    public void onClick(View view1) {
        MerchandiseInventorySelectListActivity.productId = desc.get(ProductSelectAdapter.productIdKey).toString();
        MerchandiseInventorySelectListActivity.position = position;
        // The quantity typed before the screen opens is kept as text, unparsed.
        MerchandiseInventorySelectListActivity.buyCount = stockCount.getText().toString();
        // Unlike CheckRowClickListener, which uses an action name, this targets the activity class
        // directly.
        Intent intent = new Intent(adapter.selectListActivity, InventorySNManageActivity.class);
        // productId is assigned above, before the serial-number list is fetched, and the list is
        // sent as its JSON string.
        intent.putExtra("SNList", MerchandiseInventorySelectListActivity.getCurSelectedProductSn().toString());
        intent.putExtra("ProductId", MerchandiseInventorySelectListActivity.productId);
        intent.putExtra("classType", "addSale");
        intent.putExtra("WarehouseId", adapter.warehouseId);
        intent.putExtra("WarehouseName", adapter.warehouseName);
        intent.putExtra("BranchName", adapter.branchName);
        MerchandiseInventorySelectListActivity.editingView = itemView;
        adapter.selectListActivity.startActivityForResult(intent, 1);
    }
}
