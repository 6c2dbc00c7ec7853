/*
 * Recomputes the tax amount from the line total when the tax rate field changes, validating the
 * rate first. It shares changeFlag with the other edit-screen watchers, so its writes to
 * taxRateEdit and taxAmtEdit are not taken as new edits. The rate is stored on the edit screen as
 * taxRate, and the price and quantity watchers read it as a percentage.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class TaxRateTextWatcher implements android.text.TextWatcher {

    final SaleOrderProductEdit productEdit;

    TaxRateTextWatcher(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!productEdit.changeFlag) {
            productEdit.changeFlag = true;
            productEdit.taxRate = productEdit.taxRateEdit.getText();

            // An empty rate sets the tax amount to plain "0.00", without going through
            // formatAmountRaw.
            if (FormatUtil.isEmpty(productEdit.taxRate)) {
                productEdit.taxAmtEdit.setText("0.00");
                productEdit.changeFlag = false;
            } else {

                String totalAmt = "0";

                // Text failing the signed four-decimal check is replaced by 0. totalAmt stays "0",
                // so the tax computed below is 0.
                if (FormatUtil.isSignedDecimal4(productEdit.taxRate) == false) {
                    productEdit.taxRateEdit.setText("0");
                    productEdit.taxRate = "0";
                } else {
                    // A sign character is refused with a toast even though the format check
                    // accepts signed values. The tax amount keeps its previous value.
                    if(productEdit.taxRate.contains("+") || productEdit.taxRate.contains("-")){
                        AndroidUtil.showToast(BaseActivity.baseContext,"请输入正确的数字",Toast.LENGTH_LONG);
                        productEdit.changeFlag = false;
                        return;
                    }
                    // Rates above 100 or below 0 are refused with a toast, and the tax amount is
                    // left unchanged.
                    if(FormatUtil.parseDoubleSafe(productEdit.taxRate)>100 || FormatUtil.parseDoubleSafe(productEdit.taxRate)<0){
                        AndroidUtil.showToast(BaseActivity.baseContext,"税率的合法范围为0~100",Toast.LENGTH_LONG);
                        productEdit.changeFlag = false;
                        return;
                    }
                    if(productEdit.taxRate.contains("+")){
                    }else if(productEdit.taxRate.contains("-")){
                        totalAmt = productEdit.totalAmt.getText().toString();
                    } else {
                        totalAmt = productEdit.totalAmt.getText().toString();
                    }

                }

                // Example: a total of 200 and a rate of 13 give 200 × 13 / 100 = 26 before
                // formatAmountRaw.
                productEdit.taxRate = productEdit.taxRateEdit.getText();
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw(("" + FormatUtil.parseDoubleSafe(totalAmt) * FormatUtil.parseDoubleSafe(productEdit.taxRate) / 100)));
                productEdit.changeFlag = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
