/*
 * Derives the unit price and tax amount back from the line total when the total field is edited.
 * The edit screen's shared changeFlag keeps its writes to price and taxAmtEdit from triggering the
 * price watcher's forward calculation.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;

import com.obbedor.app.core.common.FormatUtil;

class TotalAmountTextWatcher implements android.text.TextWatcher {

    final SaleOrderProductEdit productEdit;

    TotalAmountTextWatcher(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!productEdit.changeFlag) {
            productEdit.changeFlag = true;

            // An empty total sets both price and tax to zero.
            if (FormatUtil.isEmpty(productEdit.totalAmt.getText().toString())) {
                productEdit.price.setText(FormatUtil.formatAmountRaw("0.00"));
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                productEdit.changeFlag = false;
            } else {

                String totalAmt = productEdit.totalAmt.getText().toString();

                // The division needs a non-zero quantity, so a missing or zero saleCount sets
                // price and tax to 0.00. Example: total 10 and saleCount 3 give 3.333… before
                // toRoundedDouble4, and the tax at rate 13, read straight from taxRateEdit, is 10
                // × 13 / 100 = 1.3.
                if (FormatUtil.isValidText(productEdit.saleCount)
                        && FormatUtil.parseDoubleSafe(productEdit.saleCount) != 0) {
                    String price = "" + FormatUtil.toRoundedDouble4(("" + (FormatUtil.parseDoubleSafe(totalAmt) / FormatUtil.parseDoubleSafe(productEdit.saleCount))));
                    productEdit.price.setText(FormatUtil.formatAmountRaw((price)));
                    productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw(("" + FormatUtil.parseDoubleSafe(totalAmt) * FormatUtil.parseDoubleSafe(productEdit.taxRateEdit.getText()) / 100)));
                } else {
                    productEdit.price.setText(FormatUtil.formatAmountRaw("0.00"));
                    productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                }
                productEdit.changeFlag = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
