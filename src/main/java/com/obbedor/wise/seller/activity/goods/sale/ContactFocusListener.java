/*
 * Checks whether a client is overdue when the client name field loses focus after an edit;
 * DirtyTextWatcher sets the isClientNameChanged flag that this listener consumes.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class ContactFocusListener implements View.OnFocusChangeListener {
    final SaleAddActivity activity;

    ContactFocusListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus == false && activity.isClientNameChanged) {
            // Clearing the flag first means a later focus loss without a new edit does not repeat
            // the query.
            activity.isClientNameChanged = false;

            String contactName = activity.clientSpinner.getText();

            // Invalid names skip the query, and a JSONException from it is only printed.
            if (FormatUtil.isValidText(contactName))
                try {
                    activity.commonBusiness.queryIsOverdueByClientName(contactName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }
}
