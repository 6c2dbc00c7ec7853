/*
 * Recomputes the total amount and tax when the user edits a product line's unit price. It sets the
 * shared isUpdating guard so that its own setText calls do not trigger the amount, quantity or
 * tax-rate watchers.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PurchasedProductOrderEditPriceWatcher implements TextWatcher {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditPriceWatcher(PurchasedProductOrderEdit purchasedproductorderedit)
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
            orderEdit.isUpdating = true;
            // An empty price sets both total and tax to zero and returns early.
            if(FormatUtil.isEmpty(orderEdit.priceInput.getText()))
            {
                orderEdit.totalAmtInput.setText(FormatUtil.formatAmountRaw("0.00"));
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw("0.00"));
                orderEdit.isUpdating = false;
                return;
            }
            // An invalid price shows a toast and leaves buyPrice at its previous value, so the
            // totals below still use the last valid price.
            if(!FormatUtil.isSignedDecimal4(orderEdit.priceInput.getText()))
                AndroidUtil.showToast(orderEdit, "\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u5355\u4EF7\uFF0C\u59822.00\u62162\uFF0C\u5FC5\u987B\u5C0F\u4E8E10\u4EBF\uFF08\u4E0D\u542B\uFF09", 1);
            else
                orderEdit.buyPrice = orderEdit.priceInput.getText();
            // Total is count times price and tax is total times taxRate over 100: a count of 3 at
            // 2.50 with a rate of 10 gives a total of 7.5 and a tax of 0.75.
            if(FormatUtil.isValidText(orderEdit.buyCount))
            {
                double d = FormatUtil.parseDoubleSafe(orderEdit.buyCount).doubleValue() * FormatUtil.parseDoubleSafe(orderEdit.buyPrice).doubleValue();
                orderEdit.totalAmtInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(d).append("").toString()));
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(d * FormatUtil.parseDoubleSafe(orderEdit.taxRate).doubleValue() / 100D).append("").toString()));
            } else
            {
                // With no valid count, the total becomes zero and the tax copies the total field's
                // text through formatAmountRaw.
                orderEdit.totalAmtInput.setText(FormatUtil.formatAmountRaw("0.00"));
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw(orderEdit.totalAmtInput.getText().toString()));
            }
            orderEdit.isUpdating = false;
            return;
        } else
        {
            return;
        }
    }
}
