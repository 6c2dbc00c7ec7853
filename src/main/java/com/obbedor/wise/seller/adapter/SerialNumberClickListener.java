/*
 * Opens the serial-number entry page for a product row. It saves the row's quantity text and
 * position into static fields of the selecting activity and sends the warehouse and branch details
 * plus any serial list already stored for the product. For the sale-return caller it adds an extra
 * flag, and it sets isEditSn and editingView before starting the page.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.obbedor.wise.seller.activity.basedata.SNAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;

import java.util.Map;

class SerialNumberClickListener implements OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final EditText quantityView;
    final int position;
    final Map item;
    final View rowView;

    SerialNumberClickListener(MerchandiseSelectAdapter adapter, EditText quantityView, int position, Map item, View rowView) {
        this.adapter = adapter;
        this.quantityView = quantityView;
        this.position = position;
        this.item = item;
        this.rowView = rowView;
    }

    public void onClick(View v) {
        // The quantity is handed over through static buyCount rather than as an intent extra.
        MerchandisePurchasedSelectListActivity.buyCount = quantityView.getText().toString();
        MerchandisePurchasedSelectListActivity.position = position;
        Intent intent = new Intent(adapter.selectListActivity, SNAddActivity.class);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        intent.putExtra("ProductId", item.get(adapter.productIdKey) + "");
        intent.putExtra("WarehouseId", adapter.selectListActivity.warehouseId);
        intent.putExtra("BranchName", adapter.selectListActivity.branchName);
        intent.putExtra("WarehouseName", adapter.selectListActivity.warehouseName);

        // The first selected entry with this product id supplies its SNList as a string; with no
        // match no SnList extra is sent.
        int selectedSize = MerchandisePurchasedSelectListActivity.selectedDataList.size();

        for (int i = 0; i < selectedSize; i++) {
            Map curItem = (Map) MerchandisePurchasedSelectListActivity.selectedDataList.get(i);

            String productId = curItem.get("ProductId").toString();
            if (productId.equals(item.get(adapter.productIdKey).toString())) {
                intent.putExtra("SnList", curItem.get("SNList").toString());
                break;
            }
        }

        // isSaleReturn is added only when the calling screen is SaleReturnAddActivity.
        if (MerchandisePurchasedSelectListActivity.className.equals(SaleReturnAddActivity.class.getName())) {
            intent.putExtra("isSaleReturn", true);
        }
        // These flags are set on every click, since startActivity without a request code returns
        // no result to this listener.
        MerchandisePurchasedSelectListActivity.isEditSn = true;

        MerchandisePurchasedSelectListActivity.editingView = rowView;
        adapter.selectListActivity.startActivity(intent);
    }
}
