/*
 * Recomputes unit price and tax when the user edits a product line's total amount. It shares the
 * isUpdating guard with the price, quantity and tax-rate watchers, so the fields it sets do not
 * start another round of recalculation.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class PurchasedProductOrderEditAmountWatcher implements TextWatcher {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditAmountWatcher(PurchasedProductOrderEdit purchasedproductorderedit)
    {
        orderEdit = purchasedproductorderedit;
    }

    public void afterTextChanged(Editable editable)
    {

    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {

    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {

        if(!orderEdit.isUpdating)
        {
            // The guard stays set across every setText below and is cleared on each exit path;
            // leaving it true would block all the edit screen's watchers.
            orderEdit.isUpdating = true;
            String s = "0";
            if(FormatUtil.isEmpty(orderEdit.totalAmtInput.getText().toString()))
            {
                orderEdit.priceInput.setText(FormatUtil.formatAmountRaw("0.00"));
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw("0.00"));
                orderEdit.isUpdating = false;
                return;
            }
            // Text that fails isSignedDecimal4 is replaced with "0" while s stays "0", so price
            // and tax both become zero.
            if(!FormatUtil.isSignedDecimal4(orderEdit.totalAmtInput.getText().toString()))
                orderEdit.totalAmtInput.setText("0");
            else
                s = orderEdit.totalAmtInput.getText().toString();
            // Price is total divided by buyCount and tax is total times rate over 100: a total of
            // 100 with a count of 4 and a rate of 13 gives a price of 25 and a tax of 13.
            if(FormatUtil.isValidText(orderEdit.buyCount) && FormatUtil.parseDoubleSafe(orderEdit.buyCount).doubleValue() != 0.0D)
            {
                orderEdit.priceInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(FormatUtil.parseDoubleSafe(s).doubleValue() / FormatUtil.parseDoubleSafe(orderEdit.buyCount).doubleValue()).append("").toString()));
                // The rate is read from the taxRateInput text here, not from the taxRate field.
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(FormatUtil.parseDoubleSafe(s).doubleValue() * FormatUtil.parseDoubleSafe(orderEdit.taxRateInput.getText()).doubleValue() / 100D).append("").toString()));
            } else
            {
                // With no usable count, the price and the tax become 0.00.
                orderEdit.priceInput.setText(FormatUtil.formatAmountRaw("0.00"));
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            orderEdit.isUpdating = false;
            return;
        } else
        {
            return;
        }
    }
}
