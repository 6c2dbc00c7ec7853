/*
 * Recomputes the tax amount when the user edits a product line's tax rate, keeping the taxRate
 * field in step with the input. It uses the shared isUpdating guard.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PurchasedProductOrderEditTaxRateWatcher implements TextWatcher {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditTaxRateWatcher(PurchasedProductOrderEdit purchasedproductorderedit)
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
            orderEdit.taxRate = orderEdit.taxRateInput.getText();
            // A rate above 100, below 0 or rejected by isDecimal4 only shows a toast; the tax
            // amount is not recomputed.
            if(FormatUtil.parseDoubleSafe(orderEdit.taxRate).doubleValue() > 100D || FormatUtil.parseDoubleSafe(orderEdit.taxRate).doubleValue() < 0.0D || !FormatUtil.isDecimal4(orderEdit.taxRate))
            {
                AndroidUtil.showToast(orderEdit, "\u7A0E\u7387\u7684\u5408\u6CD5\u8303\u56F4\u4E3A0~100", 1);
                orderEdit.isUpdating = false;
            } else
            {
                String s = "0";
                if(FormatUtil.isEmpty(orderEdit.taxRate))
                {
                    orderEdit.isUpdating = false;
                    return;
                }
                // A rate that fails isSignedDecimal4 is reset to "0" while s stays "0", so the tax
                // becomes zero.
                if(!FormatUtil.isSignedDecimal4(orderEdit.taxRate))
                {
                    orderEdit.taxRateInput.setText("0");
                    orderEdit.taxRate = "0";
                } else
                {
                    s = orderEdit.totalAmtInput.getText().toString();
                }
                // Tax is the total field times the rate field over 100: a total of 200 at a rate
                // of 6 gives 12. The rate is read from the taxRateInput text.
                orderEdit.taxAmtInput.setText(FormatUtil.formatAmountRaw((new StringBuilder()).append(FormatUtil.parseDoubleSafe(s).doubleValue() * FormatUtil.parseDoubleSafe(orderEdit.taxRateInput.getText()).doubleValue() / 100D).append("").toString()));
                orderEdit.isUpdating = false;
            }
        }
    }
}
