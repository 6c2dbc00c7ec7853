/*
 * Opens the serial-number editor for a product from the PDA scan screen, working directly on the
 * scan activity. The static classNameforpda picks the action and type extras. Product fields come
 * from the JSON data and warehouse details from the activity's intent. The serial list comes
 * either from the activity's pendingProduct or from the selected listData row, and that source is
 * then reset to an empty array. The request code follows the same host test as the action.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑SN回调
 */
class PdaScanSnClickListenerWithCount implements View.OnClickListener {

    final PdaScanActivity activity;
    final JSONObject data;

    /**
     * data is the product JSON whose stock count, id and unit name are sent; the activity supplies
     * pendingProduct, selectedPosition and the launch.
     */
    PdaScanSnClickListenerWithCount(PdaScanActivity activity, JSONObject data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        if (PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Purchase-add sends addPurchaseMerchandise and sale-return sends
            // addSaleReturnProductEdit; other hosts get no ClassType and use the SN select list.
            intent.putExtra("ClassType", PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) ? "addPurchaseMerchandise" : "addSaleReturnProductEdit");
            intent.setAction(ActivityClassNames.addSNAction);
        } else {
            intent.setAction(ActivityClassNames.snSelectListActivity);
        }

        String curStoreCount = AppCommonHelper.getJsonString(data, MerchandiseListAdapter.PARAM_CurStoreCount);

        String productId = AppCommonHelper.getJsonString(data, MerchandiseListAdapter.PARAM_ProductId);

        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId", productId);
        intent.putExtra("UnitName", AppCommonHelper.getJsonString(data, SaleMerchandiseAdapter.unitName));

        // Lowercase classType is a separate key; hosts not named here send none.
        if (SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) ||
                SaleAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda) || TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            intent.putExtra("classType", "addSaleScanProduct");
        else if (PurchasedReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            intent.putExtra("classType", "addBuyReturn");
        else if (SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            intent.putExtra("classType", "addSaleReturn");

        // Copied from the scan activity's launch intent; getStringExtra yields null for absent
        // extras.
        intent.putExtra("WarehouseId", activity.getIntent().getStringExtra("WarehouseId"));
        intent.putExtra("WarehouseName", activity.getIntent().getStringExtra("WarehouseName"));
        intent.putExtra("BranchName", activity.getIntent().getStringExtra("BranchName"));

        JSONArray unArray = SaleAddActivity.filterSn(productId, null);

        if (unArray != null)
            intent.putExtra("OtherSelectedSn", unArray.toString());

        // A non-empty pendingProduct wins over the list row, so the row's SNList is left untouched
        // in that case; only the chosen source is reset to an empty JSONArray after its serials
        // are sent as a string.
        if(activity.pendingProduct.size() != 0) {
            JSONArray snArr = (JSONArray) activity.pendingProduct.get("SNList");
            if (snArr != null)
                intent.putExtra("SNList", snArr.toString());
            (activity.pendingProduct).put("SNList", new JSONArray());
        }else if (PdaScanActivity.listData.get(activity.selectedPosition).containsKey("SNList")) {
            // Reached only when pendingProduct is empty and the selected row has an SNList key;
            // the value must be a JSONArray or null, or the cast throws.
            JSONArray snArr = (JSONArray) PdaScanActivity.listData.get(activity.selectedPosition).get("SNList");
            if (snArr != null)
                intent.putExtra("SNList", snArr.toString());
            (PdaScanActivity.listData.get(activity.selectedPosition)).put("SNList", new JSONArray());
        }

        // Same test as the action choice: add-SN hosts return under request code 24, all others
        // under 23.
        if(PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            activity.startActivityForResult(intent, 24);
        else
            activity.startActivityForResult(intent, 23);
    }
}
