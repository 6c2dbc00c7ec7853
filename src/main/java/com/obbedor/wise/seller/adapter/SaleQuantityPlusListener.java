/*
 * Handles the plus button of a sale product row built by ProductSelectAdapter2. Each click
 * validates the raised quantity with MerchandiseSaleSelectListActivity.submitDataCheck, passing
 * the row's code text and the product's unit ratio. It raises the field on "true" or toasts the
 * message. It then records code and quantity through updatePerProductFor and refreshes the minus
 * state with the adapter's updateShortButton.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

import org.json.JSONArray;

class SaleQuantityPlusListener implements View.OnClickListener {
    final ProductSelectAdapter2 adapter;

    private final EditText quantityText;
    private final Map product;
    private final int position;
    private final EditText codeText;
    private final View rowView;
    private final TextView stateView;
    private final Button shortButton;

    SaleQuantityPlusListener(ProductSelectAdapter2 adapter, EditText quantityText, Map product, int position, EditText codeText, View rowView, TextView stateView, Button shortButton) {
        this.adapter = adapter;
        this.quantityText = quantityText;
        this.product = product;
        this.position = position;
        this.codeText = codeText;
        this.rowView = rowView;
        this.stateView = stateView;
        this.shortButton = shortButton;
    }

    @Override
    public void onClick(View v) {
        // The text before the click; both the checked candidate and the new display value are
        // derived from it.
        String saleAmount = quantityText.getText().toString();
        try {
            // Empty input is set to "0" unvalidated and still recorded below.
            if (FormatUtil.isEmpty(saleAmount)) {
                quantityText.setText("0");
            } else {
                if (null != product)
                {
                    // SN management type plus the number of serial numbers already chosen for the
                    // row item; a missing or null SNList counts as 0.
                    String snManage = ((Map) adapter.getItem(position)).get(ProductSelectAdapter2.snManageKey).toString();
                    int snListCount = 0;
                    if (((Map) adapter.getItem(position)).containsKey("SNList")) {
                        JSONArray selected = (JSONArray) ((Map) adapter.getItem(position)).get("SNList");
                        if (selected != null)
                            snListCount = selected.length();
                    }

                    // Defaults to 1 and is replaced by the product's unitRatioKey value when
                    // present, so a stored "12" is passed as 12.0.
                    double productUnitRatio = 1;
                    if (product
                            .containsKey(ProductSelectAdapter2.unitRatioKey)) {
                        productUnitRatio = FormatUtil.parseDoubleSafe(product
                                .get(ProductSelectAdapter2.unitRatioKey)
                                .toString());
                    }
                    // Validation receives the target quantity as a string: the field's value
                    // plus one, as the field will show it. For example, "4" is checked as "5".
                    String validateRs = MerchandiseSaleSelectListActivity
                            .submitDataCheck(
                                    product.get(ProductSelectAdapter2.productIdKey).toString(),
                                    position, codeText.getText().toString(),
                                    ""
                                            + (saleAmount.indexOf(".") > -1
                                            ? FormatUtil.formatTwoDecimals(Double.parseDouble(saleAmount) + 1)
                                            : "" + (Integer.parseInt(saleAmount) + 1)),
                                    1,
                                    rowView, FormatUtil.parseIntSafe(snManage), product,
                                    snListCount, productUnitRatio);
                    // Success is the exact string "true"; anything else is toasted and the field
                    // keeps its old value.
                    if (validateRs.equals("true")) {
                        quantityText.setTextColor(adapter.activity.getResources()
                                .getColor(R.color.detail_content));
                        // Uses the same branch rule as the candidate. Text with a decimal point is
                        // raised through formatTwoDecimals, and other text through
                        // Integer.parseInt, which throws for non-numeric input.
                        if (saleAmount.indexOf(".") > -1) {
                            quantityText.setText(FormatUtil.formatTwoDecimals(Double
                                    .parseDouble(saleAmount) + 1));
                        } else {
                            quantityText.setText(""
                                    + (Integer.parseInt(saleAmount) + 1));
                        }
                    } else {
                        AndroidUtil.showToast(adapter.activity, validateRs, 1);
                    }
                }
            }

            // Sends product id, current code text and displayed quantity with fixed remaining
            // arguments; it runs after success and failure alike so the stored entry follows the
            // field.
            MerchandiseSaleSelectListActivity.updatePerProductFor(product.get(ProductSelectAdapter2.productIdKey).toString(),
                    codeText.getText().toString(), quantityText.getText()
                            .toString(), "", 1, false, "");
        } catch (Exception e) {
            // Any exception above, including a failed parse, resets the quantity to "0" before it
            // is recorded.
            quantityText.setText("0");
            MerchandiseSaleSelectListActivity.updatePerProductFor(
                    product.get(ProductSelectAdapter2.productIdKey).toString(),
                    codeText.getText().toString(), quantityText.getText()
                            .toString(), "", 1, false, "");
        }
        // Recomputed last so the hidden state view ("1" or "0") matches the final quantity for the
        // minus listener.
        boolean flag = adapter.updateShortButton(quantityText, shortButton);
        stateView.setText(flag ? "1" : "0");
    }
}
