/*
 * Recomputes the total amount and tax when the user edits a product line's quantity, and keeps
 * buyCount and buyPrice in step with their fields. It uses the same isUpdating guard as the price,
 * amount and tax-rate watchers.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PurchasedProductOrderEditQuantityWatcher implements TextWatcher {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditQuantityWatcher(PurchasedProductOrderEdit purchasedproductorderedit)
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
            // An empty count returns without recomputing and also skips refreshShortButton,
            // leaving the earlier totals on screen.
            if(FormatUtil.isEmpty(orderEdit.countInput.getText().toString()))
            {
                orderEdit.isUpdating = false;
                return;
            }
            if(!FormatUtil.isSignedDecimal2(orderEdit.countInput.getText().toString()))
            {
                AndroidUtil.showToast(orderEdit, "\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u6570\u91CF\uFF0C\u59822.00\u62162\uFF0C\u5FC5\u987B\u5C0F\u4E8E10\u4EBF\uFF08\u4E0D\u542B\uFF09", 1);
                // The reset happens while the guard is set, so this watcher does not run again.
                // buyCount is reset to match the field.
                orderEdit.countInput.setText("0");
                orderEdit.buyCount = "0";
            } else
            {
                orderEdit.buyCount = orderEdit.countInput.getText().toString();
            }
            // buyPrice is taken from the price field on every pass, so an invalid price the price
            // watcher refused is picked up here.
            orderEdit.buyPrice = orderEdit.priceInput.getText();
            // Total is buyCount times buyPrice and tax is total times taxRate over 100: a count of
            // 4 at 5 with a rate of 6 gives a total of 20 and a tax of 1.2.
            if(FormatUtil.isValidText(orderEdit.buyPrice))
            {
                double d = FormatUtil.parseDoubleSafe(orderEdit.buyCount).doubleValue() * FormatUtil.parseDoubleSafe(orderEdit.buyPrice).doubleValue();
                orderEdit.totalAmtInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(d).append("").toString()));
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(d * FormatUtil.parseDoubleSafe(orderEdit.taxRate).doubleValue() / 100D).append("").toString()));
            } else
            {
                orderEdit.totalAmtInput.setText("0.00");
                orderEdit.taxAmtInput.setText(orderEdit.totalAmtInput.getText().toString());
            }
            orderEdit.isUpdating = false;
        }
        // This runs whenever the count is not empty, including when the guard is already set by
        // another watcher, so the buttons follow every count change.
        orderEdit.refreshShortButton();
    }
}
