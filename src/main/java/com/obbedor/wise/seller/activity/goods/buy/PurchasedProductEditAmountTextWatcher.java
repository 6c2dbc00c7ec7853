/*
 * Recomputes unit price and tax from the total amount field. isUpdating is shared by the amount,
 * price, quantity and tax-rate watchers. The setText calls here fire the other watchers, whose
 * guarded bodies are skipped while the flag is true. Example: a total of 100, buyCount 4 and tax
 * rate 13 give a price of 25 and a tax of 13.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

/**
 * Text watcher on PurchasedProductEditActivity's total-amount edit field.
 *
 * On change: validate the amount, recalculate unit price from
 * total / qty; also update taxAmtEdit = total * taxRate / 100.
 */
class PurchasedProductEditAmountTextWatcher implements TextWatcher {

    final PurchasedProductEditActivity activity;

    PurchasedProductEditAmountTextWatcher(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!activity.isUpdating){
            activity.isUpdating = true;
            // An empty total leaves price and tax as they are, and the flag is reset before
            // returning so that later edits still run.
            if(FormatUtil.isEmpty(activity.totalAmountEdit.getText().toString())){
                activity.isUpdating = false;
                return;
            }
            String totalAmt = "0";
            // Invalid text is replaced by "0" while the flag is set, so the nested change event is
            // ignored and totalAmt stays "0", giving a price and tax of 0.
            if(!FormatUtil.isSignedDecimal4(activity.totalAmountEdit.getText().toString())){
                activity.totalAmountEdit.setText("0");
            }else{
                totalAmt = activity.totalAmountEdit.getText().toString();
            }

            if(FormatUtil.isValidText(activity.buyCount)){
                // Checking for zero keeps the double division from producing Infinity or NaN in
                // the price field.
                if(FormatUtil.parseDoubleSafe(activity.buyCount).doubleValue() != 0){
                    String buyPrice = "" + FormatUtil.parseDoubleSafe(totalAmt)/ FormatUtil.parseDoubleSafe(activity.buyCount);
                    activity.priceEdit.setText(FormatUtil.formatAmountRaw(buyPrice));
                    // The rate is read from the tax-rate field text, whereas the price and
                    // quantity watchers use activity.taxRate.
                    activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw(""+FormatUtil.parseDoubleSafe(totalAmt)* FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText())/100));
                }else{
                    activity.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                    // A zero or missing quantity sets the price and the tax to 0.00.
                    activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                }
            }else{
                activity.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }

            activity.isUpdating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
