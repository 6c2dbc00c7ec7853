package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

/**
 * Confirm button of the continue-pay dialog. It passes bill type, selected pay mode, real amount,
 * bill id and deduct amount to payService.pay.
 */
class ContinuePayConfirmClickListener implements View.OnClickListener {

    final ContinuePayActivity activity;

    ContinuePayConfirmClickListener(ContinuePayActivity continuePayActivity) {
        this.activity = continuePayActivity;
    }

    @Override
    public void onClick(View paramView) {
        try {
            activity.saleStorageBusiness.updateSaleInfo(activity.saleId,
                    activity.accountView.getSelectValue(),
                    ((FormEditText) activity.findViewById(R.id.realAmt)).getText(),
                    activity.accountType,
                    ((FormEditText) activity.findViewById(R.id.deductAmt)).getText());
        } catch (JSONException e) {
            // A JSONException is only printed, so a failed call still reaches the dismiss below.
            e.printStackTrace();
        }
        // The dialog is dismissed whether or not pay threw.
        activity.dialog.dismiss();
    }
}
