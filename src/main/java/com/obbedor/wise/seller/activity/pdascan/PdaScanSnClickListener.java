/*
 * Opens the serial-number editor for one scanned product from the PDA scan list. The static
 * classNameforpda, which names the bill screen that launched the scan, picks the action and type
 * extras. Product fields come from the row's JSON and warehouse details from the scan activity's
 * own intent. Any serial list on the selected list row is handed over and replaced with an empty
 * array, and the result returns under request code 23.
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
class PdaScanSnClickListener implements View.OnClickListener {

    final JSONObject data ;

    /**
     * The outer listener supplies the scan activity and its selected position; the JSON object is
     * the clicked row's product data.
     */
    PdaScanSnClickListener(ScanItemClickListener outer, JSONObject _data)
    {
        outer_ = outer;
        data = _data;
    }

    final ScanItemClickListener outer_;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();

        // Purchase-add and sale-return hosts go to the add-SN screen with a ClassType extra; every
        // other host goes to the SN select list.
        if(PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)){
            intent.putExtra("ClassType","addPurchaseMerchandise");
            intent.setAction(ActivityClassNames.addSNAction);
        }else{
            intent.setAction(ActivityClassNames.snSelectListActivity);
        }

        String curStoreCount = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_CurStoreCount);

        String productId = AppCommonHelper.getJsonString(data,MerchandiseListAdapter.PARAM_ProductId);

        intent.putExtra("CurStoreCount", curStoreCount);
        intent.putExtra("ProductId",productId);
        intent.putExtra("UnitName",AppCommonHelper.getJsonString(data,SaleMerchandiseAdapter.unitName));

        // This lowercase classType key is separate from ClassType above; hosts not listed here get
        // no classType at all.
        if(SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) ||
                SaleAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda) || TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            intent.putExtra("classType","addSaleScanProduct");
        else if(PurchasedReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            intent.putExtra("classType","addBuyReturn");
        else if(SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda))
            intent.putExtra("classType","addSaleReturn");

        // Copied from the scan activity's launch intent; getStringExtra yields null for any extra
        // that was not supplied.
        intent.putExtra("WarehouseId",outer_.activity.getIntent().getStringExtra("WarehouseId"));
        intent.putExtra("WarehouseName",outer_.activity.getIntent().getStringExtra("WarehouseName"));
        intent.putExtra("BranchName",outer_.activity.getIntent().getStringExtra("BranchName"));

        JSONArray unArray = SaleAddActivity.filterSn(productId, null);

        if(unArray != null)
            intent.putExtra("OtherSelectedSn",unArray.toString());

        // The key is checked on the clicked row's data, but the list is read from the shared
        // listData entry at selectedPosition, which must be in range.
        if(data.has("SNList")){
            JSONArray snArr = (JSONArray)PdaScanActivity.listData.get(outer_.activity.selectedPosition).get("SNList");
            // A null value sends no SNList extra; either way the row's SNList is then reset to an
            // empty JSONArray, so the serials leave the row only as the extra string.
            if(snArr != null)
                intent.putExtra("SNList",snArr.toString());
            (PdaScanActivity.listData.get(outer_.activity.selectedPosition)).put("SNList",new JSONArray());
        }

        outer_.activity.startActivityForResult(intent, 23);
    }
}
