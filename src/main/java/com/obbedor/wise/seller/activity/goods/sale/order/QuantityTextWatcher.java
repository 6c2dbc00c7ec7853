/*
 * Reacts to quantity edits in four steps: validates the text, may cap it at the stock on hand,
 * stores it as saleCount, and recomputes the line total and tax from the count and unit price. It
 * shares changeFlag with the price, tax-rate and total watchers, so its own writes to count,
 * totalAmt and taxAmtEdit don't start another round of recalculation. When it gets that far, it
 * ends by letting the edit screen refresh its button state.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class QuantityTextWatcher implements android.text.TextWatcher {

    final SaleOrderProductEdit productEdit;

    QuantityTextWatcher(SaleOrderProductEdit productEdit) {
        this.productEdit = productEdit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String total = "";
        if (!productEdit.changeFlag) {
            productEdit.changeFlag = true;
            // An empty quantity leaves saleCount, the totals and the button state untouched.
            if (FormatUtil.isEmpty(productEdit.count.getText().toString())) {
                productEdit.changeFlag = false;
                return;
            }
            else if (FormatUtil.isSignedDecimal2(productEdit.count.getText().toString()) == false) {
                AndroidUtil.showToast(productEdit
                        , "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6570\u91cf\uff0c\u59822.00\u62162\uff0c\u5fc5\u987b\u5c0f\u4e8e10\u4ebf\uff08\u4e0d\u542b\uff09"
                        , android.widget.Toast.LENGTH_LONG);
            }
            else {
                // The stock cap applies only when negative inventory is disallowed, the launching
                // intent carries SingleStockCount, and a warehouse is selected.
                if(BaseActivity.isAllowNegativeInventory == false && productEdit.getIntent().hasExtra("SingleStockCount") && FormatUtil.isValidText(productEdit.warehouseIdSelect)){
                    String stockCount = productEdit.getIntent().getStringExtra("SingleStockCount");
                    // An empty SingleStockCount extra falls back to the edit screen's current
                    // store count.
                    if(FormatUtil.isEmpty(stockCount)){
                        stockCount = productEdit.getProductCurStoreCount();
                    }

                    // Caps only when the selected warehouse matches the intent's WarehouseId and
                    // the count exceeds the stock. For example, stock 5 and input 8 show a toast
                    // and reset the field to 5. Because changeFlag is still set, that setText does
                    // not re-enter this method.
                    if(productEdit.getIntent().getStringExtra("WarehouseId").equals(productEdit.warehouseSelect.getSelectValue())
                            && FormatUtil.parseDoubleSafe(productEdit.count.getText().toString())>FormatUtil.parseDoubleSafe(stockCount)){
                        AndroidUtil.showToast(productEdit
                                ,  "\u5546\u54c1\u5e93\u5b58\u4e0d\u8db3\uff0c\u8bf7\u9009\u62e9\u9884\u8ba2"
                                , android.widget.Toast.LENGTH_LONG);
                        productEdit.count.setText(stockCount);
                    }
                }
                // After a cap, this reads the capped text, so saleCount never exceeds the stock in
                // that case.
                productEdit.saleCount = productEdit.count.getText().toString();
            }

            // The price is re-read from the field only when a sale price already exists. Example:
            // saleCount 4 and price 2.5 give 10 via multiply2, and at rate 6 the tax is 10 × 6 /
            // 100 = 0.6.
            if (FormatUtil.isValidText(productEdit.salePrice)) {
                productEdit.salePrice = productEdit.price.getText();
                double tmpTotal = FormatUtil.multiply2(FormatUtil.parseDoubleSafe(productEdit.saleCount), FormatUtil.parseDoubleSafe(productEdit.salePrice));
                total = "" + tmpTotal;
                productEdit.totalAmt.setText(FormatUtil.formatAmountRaw(total));
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw(("" + tmpTotal * FormatUtil.parseDoubleSafe(productEdit.taxRate) / 100)));
            }
            else {
                productEdit.totalAmt.setText(FormatUtil.formatAmountRaw("0.00"));
                productEdit.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            productEdit.changeFlag = false;

            productEdit.checkShortBtnEnable();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
