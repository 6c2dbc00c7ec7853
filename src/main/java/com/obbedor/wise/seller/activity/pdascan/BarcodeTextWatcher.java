/*
 * Treats each change to the PDA scan field as a complete scanned code. Once the text passes
 * FormatUtil.isValidText, it reads the warehouse, sale type, contact and branch from the launching
 * intent and queries the product through scanBusiness. It then stores the code as lastBarCode and
 * empties the field for the next scan. The query used depends on BaseActivity.IsOpenIO and on
 * whether PdaScanActivity.classNameforpda names SaleAddActivity.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

import org.json.JSONException;

class BarcodeTextWatcher implements TextWatcher {
    final PdaScanActivity activity;

    BarcodeTextWatcher(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This method also runs for the change made by setText("") at the end, so this check is
        // reached again with an empty field.
        if (!FormatUtil.isValidText(activity.scanEdit.getText().toString())) {
            return;
        }

        String warehouseId = activity.getIntent().getStringExtra("WarehouseId");
        // A missing SaleType extra gives -1.
        int saleType = activity.getIntent().getIntExtra("SaleType", -1);
        String contactName = "";
        String branchId = "";
        // ContactName and BranchId default to empty strings when absent. The barcode query below
        // reads them straight from the intent instead, where a missing extra gives null.
        if (activity.getIntent().hasExtra("ContactName")) {
            contactName = activity.getIntent().getStringExtra("ContactName");
        }
        if (activity.getIntent().hasExtra("BranchId")) {
            branchId = activity.getIntent().getStringExtra("BranchId");
        }

        try {
            if (BaseActivity.IsOpenIO == 0 && SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
                // The multi-warehouse setting is sent as the string "1" or "0".
                activity.scanBusiness.queryProductByCode(activity.scanEdit.getText().toString(), warehouseId, activity.billType, saleType, contactName, branchId,
                        UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? "1" : "0");
            } else {
                activity.scanBusiness.queryMerchandiseByBarCode(activity.scanEdit.getText().toString(), warehouseId, "1", "", "1", "1",
                        activity.billType, activity.getIntent().getIntExtra("SaleType", -1),
                        activity.getIntent().getStringExtra("ContactName"), activity.getIntent().getStringExtra("BranchId"));
            }
        } catch (JSONException e) {
            // A JSONException is only printed; the code is still saved as lastBarCode and the
            // field is still cleared.
            e.printStackTrace();
        }

        activity.lastBarCode = activity.scanEdit.getText().toString();
        activity.scanEdit.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
