/*
 * Opens SNAddActivity to enter serial numbers for one row of the purchase selection list. Before
 * launching, it writes the row's quantity text, position, row view and an editing flag into static
 * fields of MerchandisePurchasedSelectListActivity. The screen handling the return can then locate
 * the row being edited. The intent carries product, warehouse and branch data, plus any serial
 * list already recorded for the product.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.wise.seller.activity.basedata.SNAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

/**
 * SN按钮点击事件
 */
class PurchaseSnClickListener implements View.OnClickListener {
    final MerchandiseSelectAdapter owner;
    final EditText amountText;
    final int position;
    final Map item;
    final View rowView;

    PurchaseSnClickListener(MerchandiseSelectAdapter owner, EditText amountText, int position, Map item, View rowView) {
        this.owner = owner;
        this.amountText = amountText;
        this.position = position;
        this.item = item;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View v) {
        // Static shared state: a click on another row overwrites these values, so only the most
        // recent launch is tracked.
        MerchandisePurchasedSelectListActivity.buyCount = amountText.getText().toString();
        MerchandisePurchasedSelectListActivity.position = position;

        Intent intent = new Intent(owner.selectListActivity, SNAddActivity.class);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        intent.putExtra("ProductId",""+item.get(MerchandiseSelectAdapter.productIdKey));
        intent.putExtra("WarehouseId", MerchandisePurchasedSelectListActivity.warehouseId);
        intent.putExtra("BranchName",owner.selectListActivity.branchName);
        intent.putExtra("WarehouseName",owner.selectListActivity.warehouseName);

        //已经选择的SN列表
        if(owner.hasSnList(item)) {
            for (int i = 0, len = MerchandisePurchasedSelectListActivity.selectedDataList.size(); i < len; i++) {
                Map m = MerchandisePurchasedSelectListActivity.selectedDataList.get(i);
                if (m.get("ProductId").toString().equals(item.get(MerchandiseSelectAdapter.productIdKey).toString())) {
                    if (m.get("SNList").toString() != null) {
                        intent.putExtra("SnList", m.get("SNList").toString());
                        break;
                    }
                }
            }
        }

        MerchandisePurchasedSelectListActivity.isEditSn = true;
        MerchandisePurchasedSelectListActivity.editingView = rowView;

        owner.selectListActivity.startActivity(intent);
    }
}
