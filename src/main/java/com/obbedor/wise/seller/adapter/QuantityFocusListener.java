/*
 * Validates a row's quantity when the quantity field loses focus and writes the result back to the
 * order list. The serial field's text and the quantity go to submitDataCheck in mode 1. A "true"
 * result stores the values in the normal colour. On any other result the quantity is corrected,
 * the message is shown as a toast, the field turns red, and the corrected value is stored. A
 * quantity of exactly "0" is stored without validation.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

class QuantityFocusListener implements View.OnFocusChangeListener {
    final Map product;
    final EditText quantityEdit;
    final int position;
    final EditText serialEdit;
    final View anchorView;
    final SaleOrderSelectAdapter adapter;

    QuantityFocusListener(SaleOrderSelectAdapter adapter, Map product, EditText quantityEdit, int position, EditText serialEdit, View anchorView) {
        this.adapter = adapter;
        this.product = product;
        this.quantityEdit = quantityEdit;
        this.position = position;
        this.serialEdit = serialEdit;
        this.anchorView = anchorView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Checks the view's current focus, not the hasFocus argument, and returns while the field
        // still holds focus.
        if (v.hasFocus()) {
            return;
        }

        // A null row map or an empty list means there is nothing to validate or store.
        if (product == null || adapter.getCount() == 0) {
            return;
        }

        // "0" is stored directly and the method returns before validation.
        if (quantityEdit.getText().toString().equals("0")) {
            if (!v.hasFocus() && quantityEdit.getText().toString().equals("0")) {
                MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
            }
            return;
        }

        // Mode 1 sends the serial field's text with the quantity, unlike the price listener, which
        // sends the price.
        String errorResult = MerchandiseSaleOrderSelectList.submitDataCheck(product.get("ProductId").toString(), position, serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, anchorView, product);

        if (errorResult.equals("true")) {
            quantityEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.detail_content));
            MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
        } else {
            // This message carries a quantity after a colon. For example, "message:3" toasts
            // "message" and sets the field to 3. The message needs a colon, or the split leaves no
            // second element to read.
            if (errorResult.contains("序列号数量不能超过商品数量")) {
                String[] errorResults = errorResult.split(":");
                errorResult = errorResults[0];
                String strQuantity = errorResults[1];
                quantityEdit.setText(strQuantity);
            } else if (errorResult.equals("库存不足，无法继续销售")) {
                // On insufficient stock, the quantity is capped at the row's CurStoreCount,
                // formatted by FormatUtil.toDisplayString.
                String strCurStoreCount = FormatUtil.toDisplayString(product.get("CurStoreCount"));
                quantityEdit.setText(strCurStoreCount);
            } else {
                quantityEdit.setText("0");
            }
            // The toast shows errorResult, which after the split holds only the text before the
            // colon.
            AndroidUtil.showToast(adapter.listActivity, errorResult, 1);
            quantityEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.red));
            MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
        }
    }
}
