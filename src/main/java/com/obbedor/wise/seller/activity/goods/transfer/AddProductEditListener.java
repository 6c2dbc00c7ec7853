/*
 * Click handler for one row of the transfer product list. It copies that row's map values, the
 * activity's out-warehouse and its negative-stock setting into an Intent, then opens the product
 * edit screen for a result under request code 6. The map, product id and position are captured
 * when the listener is built, so the Position extra names the row as it was when bound.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

import java.util.Map;

import org.json.JSONArray;

// TransferAddActivity: item click -> open edit product
class AddProductEditListener implements View.OnClickListener {
    final TransferAddActivity activity;
    /**
     * Row data map; TranCount, the unit key and the decimal key are read with toString, so a
     * missing key throws NullPointerException.
     */
    final Map map;
    final String productId;
    final int position;

    AddProductEditListener(TransferAddActivity activity, Map map, String productId, int position) {
        this.activity = activity;
        this.map = map;
        this.productId = productId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent subIntent = new Intent();
        subIntent.putExtra("UnitRatio", AppCommonHelper.getMapString(map, "UnitRatio"));
        subIntent.putExtra("OweState", activity.negativeStockAllowed);
        subIntent.putExtra("ProductId", productId);
        subIntent.putExtra("TranCount", map.get("TranCount").toString());
        subIntent.putExtra("UnitId", map.get(SaleMerchandiseAdapter.productUnit).toString());
        if (map.containsKey("TranRemark"))
            subIntent.putExtra("TranRemark", map.get("TranRemark").toString());

        // Unit name falls back from the adapter's unit-name key to UnitName, and to an empty
        // string when neither key is present.
        String tempUnitName = "";
        if (map.containsKey(SaleMerchandiseAdapter.productUnitName))
            tempUnitName = map.get(SaleMerchandiseAdapter.productUnitName).toString();
        else if (map.containsKey("UnitName"))
            tempUnitName = map.get("UnitName").toString();
        subIntent.putExtra("UnitName", tempUnitName);

        subIntent.putExtra("WarehouseId", activity.warehouseOutId);
        subIntent.putExtra("WarehouseName", activity.warehouseOutName);
        subIntent.putExtra("IsDecimal", map.get(SaleMerchandiseAdapter.isDecimal).toString());
        subIntent.putExtra("Position", position);

        // Serial numbers are sent only when BaseActivity.isOpenSn is true, the row's snManage
        // value is not "0" and SNList is present; a stored SNList must be a JSONArray, and a null
        // one adds no extra.
        if (BaseActivity.isOpenSn && !map.get(SaleMerchandiseAdapter.snManage).toString().equals(
                "0") && map.containsKey("SNList")) {
            JSONArray snList = (JSONArray) map.get("SNList");
            if (snList != null)
                subIntent.putExtra("SNList", snList.toString());
        }

        subIntent.setAction(ActivityClassNames.transferProductEditActivity);
        activity.startActivityForResult(subIntent, 6);
    }
}
