/*
 * Validates a row's sale price when its price field loses focus after an edit and writes the
 * result back to the order list. The adapter sets its shared amountEdited flag when the amount
 * changes. This listener clears it, so each edit is checked once. The price goes through
 * MerchandiseSaleOrderSelectList.submitDataCheck in mode 0, the field is coloured by the outcome,
 * and updatePerProductFor then stores the price and quantity texts. A price of exactly "0" skips
 * validation and is stored as is.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

class PriceFocusListener3 implements View.OnFocusChangeListener {
    /**
     * Row data map; its "ProductId" value keys every submitDataCheck and updatePerProductFor call.
     */
    final Map product;
    final EditText priceEdit;
    final int position;
    final EditText quantityEdit;
    final View anchorView;
    /**
     * Owning adapter, read for the shared amountEdited flag, its row count and listActivity (used
     * for colours and toasts).
     */
    final SaleOrderSelectAdapter adapter;

    PriceFocusListener3(SaleOrderSelectAdapter adapter, Map product, EditText priceEdit, int position, EditText quantityEdit, View anchorView) {
        this.adapter = adapter;
        this.product = product;
        this.priceEdit = priceEdit;
        this.position = position;
        this.quantityEdit = quantityEdit;
        this.anchorView = anchorView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only on focus loss after an edit. Gaining focus, or leaving an untouched field,
        // does nothing.
        if (adapter.amountEdited && !hasFocus) {
            // Returns before the flag is cleared, so amountEdited stays set when the row map is
            // null or the list is empty.
            if (product == null || adapter.getCount() == 0) {
                return;
            }
            // Cleared before validating, so leaving the field again without a new edit is ignored.
            adapter.amountEdited = false;
            // Only the exact text "0" bypasses the check; "0.0" or "00" still goes through
            // submitDataCheck.
            if (priceEdit.getText().toString().equals("0")) {
                if (!v.hasFocus()
                        && priceEdit.getText().toString().equals("0")) {
                    MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), priceEdit.getText().toString(), quantityEdit.getText().toString(),
                            0, false, "", "");
                }

            } else {

                // Mode 0 puts the price text in the value slot. The call returns "true" when the
                // row passes; otherwise it returns the message to show.
                String errorResult = MerchandiseSaleOrderSelectList.submitDataCheck(
                        product.get("ProductId").toString(), position, priceEdit
                                .getText().toString(), quantityEdit.getText().toString(),
                        0, anchorView, product);

                if (errorResult.equals("true")) {
                    priceEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.detail_content));
                    // 无误更新当前填写的数量和价格
                    MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), priceEdit.getText().toString(), quantityEdit.getText().toString(),
                            0, false, "", "");
                } else {
                    // A price below the minimum sale price is only a warning: an alert is shown,
                    // and the price is kept in the normal colour and stored.
                    if ("当前售价低于最低销售价".equals(errorResult)) {
                        MerchandiseSaleOrderSelectList.alertLowSalePrice();
                        priceEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.detail_content));
                        // 无误更新当前填写的数量和价格
                        MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), priceEdit.getText().toString(), quantityEdit.getText().toString(),
                                0, false, "", "");
                    } else {
                        // Any other error resets the price to "0" in red and shows the message as
                        // a toast.
                        priceEdit.setText("0");
                        priceEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.red));
                        AndroidUtil.showToast(adapter.listActivity, errorResult, 1);

                        // Stores the reset "0" so the list's record matches the field.
                        MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), priceEdit.getText().toString(), quantityEdit.getText().toString(),
                                0, false, "", "");
                    }
                }
            }
        }
    }
}
