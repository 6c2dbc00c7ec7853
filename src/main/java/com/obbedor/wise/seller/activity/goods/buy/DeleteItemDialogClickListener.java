/*
 * On confirmation, reads the bill id of the row at the stored position and passes it to
 * saleBusiness.WriteBackBuyReturn.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.PurchaseReturnListAdapter;

import java.util.Map;

import org.json.JSONException;

/** Delete confirmation listener for ReturnedPurchaseListActivity. */
class DeleteItemDialogClickListener implements DialogInterface.OnClickListener {
    final int position;
    final ReturnedPurchaseListActivity activity;
    DeleteItemDialogClickListener(ReturnedPurchaseListActivity activity, int position) { this.activity = activity; this.position = position; }
    @Override public void onClick(DialogInterface dialog, int which) {
        String BillId;
        try {
            // String.valueOf turns a missing ReturnIdKey value into the text "null" instead of
            // throwing.
            BillId = String.valueOf(((Map) activity.listData
                    .get(position))
                    .get(PurchaseReturnListAdapter.ReturnIdKey));
            activity.saleBusiness.WriteBackBuyReturn(BillId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
