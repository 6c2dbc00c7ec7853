/*
 * Confirm-button handler on the continue-payment dialog. It reads the selected account, the real
 * and deducted amount fields and the account type from ContinuePayActivity, hands them to the sale
 * storage business to update the sale, then closes the dialog.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

class ConfirmPayClickListener implements android.view.View.OnClickListener {
    final ContinuePayActivity activity;

    ConfirmPayClickListener(ContinuePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Both amounts are read as the raw text of the two form fields at click time, so
            // whatever is typed, including an empty field, goes to updateSaleInfo unparsed.
            activity.saleStorageBusiness.updateSaleInfo(activity.saleId, activity.accountView.getSelectValue(), ((FormEditText)activity.findViewById(R.id.realAmt)).getText(), activity.accountType, ((FormEditText)activity.findViewById(R.id.deductAmt)).getText());
        }
        catch(JSONException e) {
            // A JSONException is only printed and does not stop the handler, so the dialog below
            // is still dismissed.
            e.printStackTrace();
        }

        activity.dialog.dismiss();
    }
}
