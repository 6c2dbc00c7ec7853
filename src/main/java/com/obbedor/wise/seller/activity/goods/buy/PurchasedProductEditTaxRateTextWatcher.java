/*
 * Recomputes the tax amount from the current total whenever the tax-rate field changes, and stores
 * the accepted rate on the activity, where the price and quantity watchers read it. Example: a
 * total of 200 and a rate of 6 give a tax of 12.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/**
 * Text watcher on PurchasedProductEditActivity's tax-rate edit field.
 *
 * On change: validate range 0~100 and decimal4, recalculate taxAmtEdit =
 * totalAmt * taxRate / 100.
 */
class PurchasedProductEditTaxRateTextWatcher implements TextWatcher {

    final PurchasedProductEditActivity activity;

    PurchasedProductEditTaxRateTextWatcher(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!activity.isUpdating){
            activity.isUpdating = true;
            // taxRate is stored only after validation, so a rejected value does not reach
            // activity.taxRate.

            if(FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText())>100 || FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText())<0 || !FormatUtil.isDecimal4(activity.taxRateEdit.getText())){
                // A rate above 100, below 0 or failing isDecimal4 stops here after the toast, and
                // the tax amount field is not recomputed.
                AndroidUtil.showToast(activity, "税率的合法范围为0~100", 1);
                activity.isUpdating = false;
                return;
            }
            activity.taxRate = activity.taxRateEdit.getText();

            // This is reached only if the checks above let empty text through; the tax field is
            // then left unchanged.
            if(FormatUtil.isEmpty(activity.taxRate)){
                activity.isUpdating = false;
                return;
            }

            String totalAmt = "0";
            // If the stored rate fails isSignedDecimal4, the field and taxRate are reset to 0 and
            // totalAmt stays "0", so the tax becomes 0.
            if(!FormatUtil.isSignedDecimal4(activity.taxRate)){
                activity.taxRateEdit.setText("0");
                activity.taxRate = "0";
            }else{
                totalAmt = activity.totalAmountEdit.getText().toString();
            }
            // The rate is read back from the field, which holds "0" after a reset.
            activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw(""+FormatUtil.parseDoubleSafe(totalAmt)* FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText())/100));
            activity.isUpdating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
