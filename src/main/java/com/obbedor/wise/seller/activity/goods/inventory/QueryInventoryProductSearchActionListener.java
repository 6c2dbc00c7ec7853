/*
 * Starts a barcode query on the inventory product screen when the keyboard fires its search, go or
 * Enter action and no search is already running. The box text becomes searchKeyword, and the
 * warehouse id is taken from the launching intent.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class QueryInventoryProductSearchActionListener implements android.widget.TextView.OnEditorActionListener {

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The nested if has no braces and forms the whole body of this check, so return false runs
        // whatever the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
            if (!activity.isSearching) {
                activity.searchKeyword = activity.et_key.getText().toString();
                // isSearching is set before the validity check, so it becomes true after any
                // matching action whether or not a query is sent.
                activity.isSearching = true;
                // getStringExtra returns null when the launching intent carries no WarehouseId.
                String warehouseId = activity.getIntent().getStringExtra("WarehouseId");
                // The barcode query is only called when the keyword is valid text, per
                // FormatUtil.isValidText.
                if(FormatUtil.isValidText(activity.searchKeyword)) {
                    try {
                        activity.saleStorageBusiness.queryMerchandiseByBarCode(activity.searchKeyword, warehouseId, "1", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        // Returning false leaves the action unconsumed for the editor's default handling.
        return false;
    }

    QueryInventoryProductSearchActionListener(QueryInventoryProductActivity activity) {
        this.activity = activity;
    }

    final QueryInventoryProductActivity activity;
}
