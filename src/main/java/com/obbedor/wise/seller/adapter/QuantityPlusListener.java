/*
 * Handles the plus button of one transfer row. Unlike the minus button it has no state gate. Each
 * click validates the quantity one higher through submitDataCheck. It raises the field on "true"
 * or toasts the returned message, writes the field back with updatePerProductFor and refreshes the
 * minus state.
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

class QuantityPlusListener implements View.OnClickListener {
    final TransferListAdapter adapter;

    private final EditText quantityText;
    private final Map product;
    private final int position;
    private final View rowView;
    private final TextView stateView;
    private final Button shortButton;

    QuantityPlusListener(TransferListAdapter adapter, EditText quantityText, Map product, int position, View rowView, TextView stateView, Button shortButton) {
        this.adapter = adapter;
        this.quantityText = quantityText;
        this.product = product;
        this.position = position;
        this.rowView = rowView;
        this.stateView = stateView;
        this.shortButton = shortButton;
    }

    @Override
    public void onClick(View v) {
        String tranCount = quantityText.getText().toString();
        try {
            // Empty input becomes "0" unvalidated and is still recorded below.
            if (FormatUtil.isEmpty(tranCount)) {
                quantityText.setText("0");
            } else {
                if (null != product)
                {
                    String snManage = ((Map) adapter.getItem(position)).get(TransferListAdapter.snManageKey).toString();
                    int snListCount = 0;
                    if (((Map) adapter.getItem(position)).containsKey("SNList")) {
                        JSONArray selected = (JSONArray) ((Map) adapter.getItem(position)).get("SNList");
                        if (selected != null)
                            snListCount = selected.length();
                    }
                    // The candidate is the field parsed as an integer plus one, so "4" is checked
                    // as "5". The unit ratio is fixed at 1.0 here.
                    String validateRs = MerchandiseTransferSelectListActivity.submitDataCheck(product.get(TransferListAdapter.productIdKey).toString(), position,
                            "" + (FormatUtil.parseIntSafe(quantityText.getText().toString()) + 1),
                            rowView, FormatUtil.parseIntSafe(snManage), product, snListCount, 1.0);
                    if (validateRs.equals("true")) {
                        quantityText.setTextColor(adapter.transferActivity.getResources()
                                .getColor(R.color.detail_content));
                        // Decimal text is raised through formatTwoDecimals, so "2.50" becomes
                        // formatTwoDecimals(3.5). Other text goes through Integer.parseInt, which
                        // throws into the catch for anything non-numeric.
                        if (tranCount.indexOf(".") > -1) {
                            quantityText.setText(FormatUtil.formatTwoDecimals(Double
                                    .parseDouble(tranCount) + 1));
                        } else {
                            quantityText.setText(""
                                    + (Integer.parseInt(tranCount) + 1));
                        }
                    } else {
                        AndroidUtil.showToast(adapter.transferActivity, validateRs,
                                1);
                    }
                }
            }

            // Written after the field changes so the activity's stored quantity matches what is
            // shown.
            MerchandiseTransferSelectListActivity
                    .updatePerProductFor(product.get(TransferListAdapter.productIdKey).toString(),
                            quantityText.getText().toString());
        } catch (Exception e) {
            // A failure anywhere above resets the row to "0" and records that value.
            quantityText.setText("0");
            MerchandiseTransferSelectListActivity
                    .updatePerProductFor(
                            product.get(TransferListAdapter.productIdKey).toString(),
                            quantityText.getText().toString());
        }
        // A plus click can lift the quantity above 1, so the minus state is recomputed: "1" raised
        // to "2" turns the state view to "1".
        boolean flag = adapter.refreshShortButton(quantityText, shortButton);
        stateView.setText(flag ? "1" : "0");
    }
}
