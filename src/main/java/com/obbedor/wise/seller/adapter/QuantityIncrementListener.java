/*
 * Handles the plus button on a row's quantity. The next value is computed first and checked with
 * submitDataCheck in mode 1. Only a passing value is written, so a rejected step leaves the field
 * unchanged and shows the message. The field's current text is then stored with
 * updatePerProductFor. Finally resultView is set to "1" or "0" from adapter.updateShortButton,
 * which also receives the check image.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

class QuantityIncrementListener implements View.OnClickListener {
    final EditText quantityEdit;
    final Map product;
    final int position;
    final EditText serialEdit;
    final View anchorView;
    final TextView resultView;
    final ImageView checkImage;
    final SaleOrderSelectAdapter adapter;

    QuantityIncrementListener(SaleOrderSelectAdapter adapter, EditText quantityEdit, Map product,
                               int position, EditText serialEdit, View anchorView, TextView resultView, ImageView checkImage) {
        this.adapter = adapter;
        this.quantityEdit = quantityEdit;
        this.product = product;
        this.position = position;
        this.serialEdit = serialEdit;
        this.anchorView = anchorView;
        this.resultView = resultView;
        this.checkImage = checkImage;
    }

    @Override
    public void onClick(View v) {
        // Snapshot taken before any change; both the candidate value and the final write are
        // derived from it.
        String quantityString = quantityEdit.getText().toString();

        try {
            // Empty text becomes "0", not 1, so the first tap on a blank field only fills in zero.
            if (FormatUtil.isEmpty(quantityString)) {
                quantityEdit.setText("0");
            } else {
                if (product != null) {
                    // Text with a dot is parsed as a double and formatted with two decimals, so
                    // "2.5" is checked as 3.5. Otherwise the value is parsed as an int, so "2" is
                    // checked as "3".
                    String strInitQuantity = quantityString.indexOf(".") > -1
                            ? FormatUtil.formatTwoDecimals(Double.valueOf(Double.parseDouble(quantityString) + 1.0))
                            : "" + (FormatUtil.parseIntSafe(quantityEdit.getText().toString())+1);
                    String errorResult = MerchandiseSaleOrderSelectList.submitDataCheck(product.get("ProductId").toString(), position, serialEdit.getText().toString(), strInitQuantity, 1, anchorView, product);

                    if (errorResult.equals("true")) {
                        quantityEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.detail_content));
                        if (quantityString.indexOf(".") > -1) {
                            quantityEdit.setText(FormatUtil.formatTwoDecimals(Double.valueOf(Double.parseDouble(quantityString) + 1.0)));
                        } else {
                            // Integer.parseInt throws on non-numeric text. The catch then resets
                            // the field to "0".
                            quantityEdit.setText("" + (Integer.parseInt(quantityString) + 1));
                        }

                    } else {
                        AndroidUtil.showToast(adapter.listActivity, errorResult, 1);
                    }
                }
            }

            // Stores whatever the field now holds: the incremented value, the unchanged value
            // after a rejection, or "0".
            MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
        } catch (Exception eee) {
            quantityEdit.setText("0");
            MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
        }

        // Runs after both the normal and the exception path, so the row's short-button state
        // always reflects the final quantity.
        resultView.setText(adapter.updateShortButton(quantityEdit, checkImage) ? "1" : "0");
    }
}
