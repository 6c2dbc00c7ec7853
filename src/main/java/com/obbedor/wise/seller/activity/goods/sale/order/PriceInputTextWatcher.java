/*
 * Recomputes the line total and tax amount each time the unit price field changes. The edit
 * screen's shared changeFlag guards against re-entry: while one watcher writes to price, totalAmt,
 * taxAmtEdit or count, the other watchers see the flag set and skip. afterTextChanged records that
 * a price edit happened, and the quantity focus listener reads this to decide whether to call
 * checkPrice.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PriceInputTextWatcher implements android.text.TextWatcher {

    final SaleOrderProductEdit productEdit;

    PriceInputTextWatcher(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String total = "";
        // Every exit from this block must reset changeFlag to false, or all the watchers that
        // share it stop reacting.
        if (!productEdit.changeFlag) {
            productEdit.changeFlag = true;
            // An empty price sets both derived fields to zero.
            if (FormatUtil.isEmpty(productEdit.price.getText())) {
                productEdit.totalAmt.setText(FormatUtil.formatAmountRaw("0.00"));
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                productEdit.changeFlag = false;
                return;
            }
            else if (FormatUtil.isSignedDecimal4(productEdit.price.getText().toString()) == false) {
                AndroidUtil.showToast(productEdit
                        , "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5355\u4ef7\uff0c\u59822.00\u62162\uff0c\u5fc5\u987b\u5c0f\u4e8e10\u4ebf\uff08\u4e0d\u542b\uff09"
                        , android.widget.Toast.LENGTH_LONG);
            }
            else {
                productEdit.salePrice = productEdit.price.getText();
            }
            // Example: saleCount 3 and salePrice 2.5 give a total of 7.5. With taxRate 13, the tax
            // is 7.5 × 13 / 100 = 0.975 before formatAmountRaw.
            if (FormatUtil.isValidText(productEdit.saleCount)) {
                double tmpTotal = 0.00;
                tmpTotal = FormatUtil.parseDoubleSafe(productEdit.saleCount) * FormatUtil.parseDoubleSafe(productEdit.salePrice);
                total = "" + tmpTotal;
                productEdit.totalAmt.setText(FormatUtil.formatAmountRaw(total));
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw(("" + tmpTotal * FormatUtil.parseDoubleSafe(productEdit.taxRate) / 100)));
            }
            else {
                productEdit.totalAmt.setText(FormatUtil.formatAmountRaw("0.00"));
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            productEdit.changeFlag = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set on every change, including programmatic writes from the total watcher (those skip
        // onTextChanged but still reach here). DialogDismissListener clears it.
        productEdit.isWatcherPrice = true;
    }
}
