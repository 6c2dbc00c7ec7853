/*
 * Opens the return-product edit screen for one row of a purchase return. It copies the row's
 * count, price, tax, unit, remark, serial list and detail id from paramMap into Intent extras. The
 * warehouse, branch and supplier come from the return-adding activity, and Position carries the
 * row index. The screen starts through BaseActivity.baseAct with no result requested.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.adapter.PurchaseSaveAdapter;
import com.obbedor.wise.seller.adapter.PurchaseSaveItemAdapter;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class ReturnProductEditListener implements View.OnClickListener {

    final PurchasedReturnAddActivity activity;
    final String productId;
    /**
     * Row values are keyed by PurchaseSaveAdapter constants. Every key read with get().toString()
     * must be present and non-null, or onClick throws NullPointerException before launching.
     */
    final Map paramMap;
    final int position;

    ReturnProductEditListener(PurchasedReturnAddActivity activity, String productId, Map paramMap, int position) {
        this.activity = activity;
        this.productId = productId;
        this.paramMap = paramMap;
        this.position = position;
    }

    public void onClick(View view) {

        Intent it = new Intent();
        it.putExtra("ProductId", productId);
        it.putExtra("WarehouseId", activity.warehouseId);
		it.putExtra("BranchName", activity.branchName);
        it.putExtra("WarehouseName", activity.warehouseSpinner.getText());
        it.putExtra("ReturnCount", paramMap.get(PurchaseSaveAdapter.returnCountKey).toString());
        it.putExtra("ReturnPrice", paramMap.get(PurchaseSaveAdapter.returnPriceKey).toString());
        it.putExtra("TaxRate", paramMap.get(PurchaseSaveAdapter.taxRateKey).toString());
        if (paramMap.containsKey(PurchaseSaveAdapter.noReturnCountKey))
            it.putExtra("NoReturnCount", paramMap.get(PurchaseSaveAdapter.noReturnCountKey).toString());
        // AlreadyIOCount and AlreadyReturnCount are sent only when AlreadyIOCount is present and
        // valid text. In that case AlreadyReturnCount must also be in the map, and it is sent as a
        // double.
        if (paramMap.containsKey(PurchaseSaveItemAdapter.AlreadyIOCountKey) && FormatUtil.isValidText(paramMap.get(PurchaseSaveItemAdapter.AlreadyIOCountKey).toString())) {
            it.putExtra("AlreadyIOCount", paramMap.get(PurchaseSaveItemAdapter.AlreadyIOCountKey).toString());
            it.putExtra("AlreadyReturnCount", FormatUtil.parseDoubleSafe(paramMap.get("AlreadyReturnCount").toString()).doubleValue());
        }

        it.putExtra("TaxAmt", paramMap.get(PurchaseSaveAdapter.taxAmtKey).toString());
        it.putExtra("UnitId", paramMap.get(PurchaseSaveAdapter.productUnitKey).toString());
        it.putExtra("UnitName", paramMap.get(PurchaseSaveAdapter.productUnitNameKey).toString());
        it.putExtra("IsDecimal", paramMap.get(PurchaseSaveAdapter.isDecimalKey).toString());
        it.putExtra("UnitRatio", AppCommonHelper.getMapString(paramMap, "UnitRatio"));
        it.putExtra("ActionType", ActivityClassNames.buyReturnAddActivity);
        if (paramMap.containsKey("ReturnRemark"))
            it.putExtra("ReturnRemark", paramMap.get("ReturnRemark").toString());

        // BuyDetailId is added only when the static relateBuy is true, and then the id key is
        // required.
        if(PurchasedReturnAddActivity.relateBuy)
        	it.putExtra("BuyDetailId", paramMap.get(PurchaseSaveAdapter.idKey).toString());

        it.putExtra("Position", position);
        // SNList is parsed as a JSONArray and serialized again. Invalid JSON leaves the extra out
        // and prints the stack trace.
        if (paramMap.containsKey("SNList"))
            try {
                it.putExtra("SNList", new JSONArray(paramMap.get("SNList").toString()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        it.putExtra("PriceType", FormatUtil.orDefault(AppCommonHelper.getMapString(paramMap, "PriceType"),"1"));
        it.putExtra("ContactName", activity.supplierSpinner.getText());
        // selectedSnArray is reset to null before each launch; ReturnProductEditWithIoListener
        // does not do this.
        activity.selectedSnArray = null;
        it.setAction(ActivityClassNames.buyReturnProductEditActivity);
        BaseActivity.baseAct.startActivity(it);
    }
}
