/*
 * Opens the serial number picker for one transfer row. Before starting it, the click stores the
 * product id, row position, current quantity text and row view in static fields of
 * MerchandiseTransferSelectListActivity. It passes as extras the selection's serial numbers, the
 * list filterSn derives for this product, the product id and the warehouse. The picker starts with
 * request code 1.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class SnSelectClickListener implements View.OnClickListener {
    final TransferListAdapter adapter;

    private final Map product;
    private final int position;
    private final EditText quantityText;
    private final View rowView;

    SnSelectClickListener(TransferListAdapter adapter, Map product, int position, EditText quantityText, View rowView) {
        this.adapter = adapter;
        this.product = product;
        this.position = position;
        this.quantityText = quantityText;
        this.rowView = rowView;
    }

    @Override
    public void onClick(View arg0) {
        // Read once and reused for the static field, filterSn and the ProductId extra; the
        // quantity text is stored as buyCount without parsing.
        String proId = product.get(TransferListAdapter.productIdKey).toString();
        MerchandiseTransferSelectListActivity.productId = proId;
        MerchandiseTransferSelectListActivity.position = position;
        MerchandiseTransferSelectListActivity.buyCount = quantityText
                .getText().toString();

        Intent i = new Intent(adapter.transferActivity,
                SNSelectListActivity.class);
        JSONArray otherSelected = MerchandiseTransferSelectListActivity
                .getCurSelectedProductSn();

        // Without a selection list from the activity the picker gets no SNList extra at all.
        if (otherSelected != null)
            i.putExtra("SNList", otherSelected.toString());
        JSONArray otherSnList = SaleAddActivity.filterSn(proId, otherSelected);
        if (otherSnList != null) {
            i.putExtra("OtherSelectedSn", otherSnList.toString());
            LogUtil.error("OtherSelectedSn", otherSnList.toString());
        }
        i.putExtra("ProductId", proId);
        i.putExtra("classType", "addSale");
        i.putExtra("WarehouseId", adapter.warehouseId);
        // The row view is stored right before launch, as RowCheckClickListener also does.
        MerchandiseTransferSelectListActivity.editingView = rowView;
        adapter.transferActivity.startActivityForResult(i, 1);
    }
}
