/*
 * Recomputes total and tax from the unit price field, using buyCount and taxRate stored on the
 * activity. It holds isUpdating while writing, so the amount watcher triggered by the total's
 * setText skips its own recompute. Example: buyCount 3, price 2.5 and taxRate 13 give a total of
 * 7.5 and a tax of 0.975 before formatting.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/**
 * Text watcher on PurchasedProductEditActivity's unit-price edit field.
 *
 * On change: validate the price, update buyPrice, recalculate total amount and
 * tax amount from qty * price * taxRate/100.
 */
class PurchasedProductEditPriceTextWatcher implements TextWatcher {

    final PurchasedProductEditActivity activity;

    PurchasedProductEditPriceTextWatcher(PurchasedProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!activity.isUpdating){
            activity.isUpdating = true;
            if(FormatUtil.isEmpty(activity.priceEdit.getText())){
                activity.isUpdating = false;
                return;
            }
            // An invalid price only shows a toast; buyPrice keeps its last valid value, and the
            // total is still recomputed from that value.
            if(!FormatUtil.isSignedDecimal4(activity.priceEdit.getText())){
                AndroidUtil.showToast(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
            }else{
                activity.buyPrice = activity.priceEdit.getText();
            }
            // Without a valid buyCount the total becomes 0.00, and the tax copies the total
            // field's text, so it shows the same zero.
            if(FormatUtil.isValidText(activity.buyCount)){
                double buycount =FormatUtil.parseDoubleSafe(activity.buyCount);
                double buyprice =FormatUtil.parseDoubleSafe(activity.buyPrice);
                double totalAmt = buycount*buyprice;
                activity.totalAmountEdit.setText(FormatUtil.formatAmountRaw(""+totalAmt));
                // The tax uses activity.taxRate, the last rate the tax-rate watcher accepted, not
                // the field text.
                activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw(""+FormatUtil.parseDoubleSafe(activity.taxRate)*totalAmt/100));
            }else{
                activity.totalAmountEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmountEdit.setText(FormatUtil.formatAmountRaw(activity.totalAmountEdit.getText().toString()));
            }
            activity.isUpdating = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
