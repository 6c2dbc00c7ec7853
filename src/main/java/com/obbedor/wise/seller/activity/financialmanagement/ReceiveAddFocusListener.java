/*
 * On focus loss, asks the financial business layer for the receive or pay amount of the contact in
 * contactSpinner. This happens only after a contact change, and only when the screen's intent has
 * no BusiId extra.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

/** Queries the selected contact once the amount field loses focus after a change. */
class ReceiveAddFocusListener implements View.OnFocusChangeListener {
    final ReceiveAddActivity activity;

    ReceiveAddFocusListener(ReceiveAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View arg0, boolean arg1) {
        // arg1 is the new focus state, so false means focus was just lost.
        if(!arg1 && activity.isContactChanged && !activity.getIntent().hasExtra("BusiId"))
        {
        	// The flag is cleared before querying, so a later focus loss without a new contact
        	// change does not query again, even if this query throws.
        	activity.isContactChanged = false;
        	String key = activity.contactSpinner.getText();
        	if(FormatUtil.isValidText(key))
        	{
        		String type = activity.isPay ? "2":"1";

            	try {
            		activity.financialBusiness.queryReceivePayReceiveAmt(activity.contactSpinner.getSelectedId(),key,type);
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
        	}
        }
    }
}
