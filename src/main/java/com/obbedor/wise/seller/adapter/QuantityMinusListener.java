/*
 * Handles the minus button of one transfer row. A click does anything only when the row's hidden
 * state view reads "1", which refreshShortButton sets while the quantity is above 1. It asks
 * MerchandiseTransferSelectListActivity.submitDataCheck to validate the quantity one lower. It
 * then shows either the lowered value or the returned message as a toast. The field's final text
 * is written back through updatePerProductFor, and the state and button look are refreshed for the
 * next click.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class QuantityMinusListener implements View.OnClickListener {
    final TransferListAdapter adapter;

    private final TextView stateView;
    private final EditText quantityText;
    private final Map product;
    private final int position;
    private final View rowView;
    private final Button shortButton;

    QuantityMinusListener(TransferListAdapter adapter, TextView stateView, EditText quantityText, Map product, int position, View rowView, Button shortButton) {
        this.adapter = adapter;
        this.stateView = stateView;
        this.quantityText = quantityText;
        this.product = product;
        this.position = position;
        this.rowView = rowView;
        this.shortButton = shortButton;
    }

    @Override
    public void onClick(View v) {
        String canShort = stateView.getText().toString();
        // The state view gates the click: with "0" (quantity at or below 1) nothing runs, not even
        // the write-back.
        if ("1".equals(canShort)) {
            String tranCount = quantityText.getText().toString();
            try {
                // An empty field becomes "0" without validation and is still recorded below.
                if (FormatUtil.isEmpty(tranCount)) {
                    quantityText.setText("0");
                } else {
                    // Only values above 1 are lowered, so "1" stays "1"; a decimal such as "1.5"
                    // passes and is lowered to 0.5.
                    if (FormatUtil.parseDoubleSafe(tranCount) > 1 && null != product)
                    {
                        String snManage = ((Map) adapter.getItem(position))
                                .get(TransferListAdapter.snManageKey).toString();
                        int snListCount = 0;
                        if (((Map) adapter.getItem(position)).containsKey("SNList")) {
                            JSONArray selected = (JSONArray) ((Map) adapter
                                    .getItem(position)).get("SNList");
                            if (selected != null)
                                snListCount = selected.length();
                        }
                        // The candidate is the field parsed as an integer minus one, so "3" is
                        // checked as "2". The check also gets the SN management type and the count
                        // of serial numbers in the row item's SNList, which is 0 when the list is
                        // absent or null.
                        String validateRs = MerchandiseTransferSelectListActivity.submitDataCheck(
                                product.get(TransferListAdapter.productIdKey).toString(),
                                position,
                                ""
                                        + (FormatUtil.parseIntSafe(quantityText
                                        .getText().toString()) - 1),
                                rowView, FormatUtil.parseIntSafe(snManage),
                                product, snListCount, 1.0);

                        // Success is the exact string "true"; any other result is the message
                        // toasted to the user, and the field keeps its value.
                        if (validateRs.equals("true")) {
                            quantityText
                                    .setTextColor(adapter.transferActivity.getResources()
                                            .getColor(R.color.detail_content));
                            // Text with a decimal point is lowered through formatTwoDecimals, so
                            // "2.50" becomes formatTwoDecimals(1.5). Other text goes through
                            // Integer.parseInt, so "3" becomes "2" and non-numeric text throws
                            // into the catch.
                            if (tranCount.indexOf(".") > -1) {
                                quantityText
                                        .setText(FormatUtil
                                                .formatTwoDecimals(Double
                                                        .parseDouble(tranCount) - 1));
                            } else {
                                quantityText
                                        .setText(""
                                                + (Integer.parseInt(tranCount) - 1));
                            }
                        } else {
                            AndroidUtil.showToast(adapter.transferActivity, validateRs,
                                    1);
                        }
                    }
                }

                // Recorded after the field changes so the stored quantity matches the display.
                MerchandiseTransferSelectListActivity.updatePerProductFor(product.get(TransferListAdapter.productIdKey).toString(),
                        quantityText.getText().toString());
            } catch (Exception e) {
                // Any exception above, such as a failed integer parse, resets the quantity to "0"
                // and records that value.
                quantityText.setText("0");
                MerchandiseTransferSelectListActivity.updatePerProductFor(
                        product.get(TransferListAdapter.productIdKey).toString(), quantityText.getText()
                                .toString());
            }
            // Runs after either path so the state view and minus drawable follow the final value.
            boolean flag = adapter.refreshShortButton(quantityText, shortButton);
            stateView.setText(flag ? "1" : "0");
        }
    }
}
