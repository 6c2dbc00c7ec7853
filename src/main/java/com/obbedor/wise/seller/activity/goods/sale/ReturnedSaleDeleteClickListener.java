/*
 * Dialog button handler that looks up the list row chosen when the dialog was built and passes its
 * return id to writeBackSaleReturn. The position is fixed at construction, so it must still index
 * the same row of listData when the button is pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.SaleReturnListAdapter;

import java.util.Map;

import org.json.JSONException;

class ReturnedSaleDeleteClickListener implements DialogInterface.OnClickListener {
    final ReturnedSaleListActivity activity;
    final int position;

    ReturnedSaleDeleteClickListener(ReturnedSaleListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Map item = (Map) activity.listData.get(position);
            // String.valueOf turns a missing key into the text "null" rather than throwing.
            String returnId = String.valueOf(item.get(SaleReturnListAdapter.ReturnIdKey));
            activity.saleStorageBusiness.writeBackSaleReturn(returnId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
