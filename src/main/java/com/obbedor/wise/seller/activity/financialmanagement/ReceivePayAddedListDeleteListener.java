/*
 * Delete confirmation handler bound to one row of the added list. On click it reads the row map at
 * the stored position in listData and takes its business id. It then asks
 * financialManagementBusiness to remove that receive or pay record.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.ReceivePayAddedListAdapter;

import java.util.Map;

import org.json.JSONException;

class ReceivePayAddedListDeleteListener implements DialogInterface.OnClickListener {
    final ReceivePayAddedListActivity activity;
    /**
     * The row index is captured when the listener is created and is used only at click time, so it
     * must still point to the same row in listData.
     */
    final int position;

    ReceivePayAddedListDeleteListener(ReceivePayAddedListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
		    Map curHashMap = (Map) activity.listData.get(position);
		    String id = curHashMap.get(ReceivePayAddedListAdapter.businessIdKey).toString();
            // isPay is read as a static field of ReceivePayAddedListActivity: "2" for pay and "1"
            // for receive.
            String type = ReceivePayAddedListActivity.isPay?"2":"1";
            activity.financialManagementBusiness.removeReceivePay(type, id);
	    } catch (JSONException e) {
		    // A JSONException is only printed, and no removal request is made.
		    e.printStackTrace();
	    }
    }
}
