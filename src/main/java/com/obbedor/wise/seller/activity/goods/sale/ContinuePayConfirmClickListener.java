package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.Toast;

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
            // A JSONException is printed and shown to the user, and the dialog stays open.
            e.printStackTrace();
            Toast.makeText(activity, "更新失败，请重试.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed once the update has gone through.
        activity.dialog.dismiss();
    }
}
