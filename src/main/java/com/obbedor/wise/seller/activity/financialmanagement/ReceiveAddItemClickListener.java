/*
 * Item-click handler for the contact drop-down. It copies the chosen item's text into
 * contactTextView and, when that text is valid, requests the receive or pay amount for the
 * selected contact id.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class ReceiveAddItemClickListener implements AdapterView.OnItemClickListener {
    final ReceiveAddActivity activity;

    ReceiveAddItemClickListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        // The item's toString is both what is displayed and the key sent to the query.
        String text = arg0.getItemAtPosition(arg2).toString();
        activity.contactTextView.setText(text);
        if(FormatUtil.isValidText(text)){
        	// Type code 2 for pay and 1 for receive. Unlike the focus listener, no BusiId or
        	// change-flag check applies here.
        	String type = activity.isPay ? "2":"1";
        	try {
        		activity.financialBusiness.queryReceivePayReceiveAmt(activity.contactSpinner.getSelectedId(),text,type);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }
    }
}
