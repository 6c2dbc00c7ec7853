/*
 * Handles the minus button of a quantity field. When the row's flag text is "1" it lowers the
 * quantity by one, pushes the quantity and price to the selecting activity with mode 1, then sets
 * the flag again from the adapter's updateShortButton result. A parse failure resets the quantity
 * to "0" and still pushes it.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class DecreaseClickListener3 implements OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final TextView flagView;
    final EditText quantityView;
    final boolean decimal;
    final Map item;
    final EditText priceView;
    final Button stateButton;

    DecreaseClickListener3(MerchandiseSelectAdapter adapter, TextView flagView, EditText quantityView, boolean decimal, Map item, EditText priceView, Button stateButton) {
        this.adapter = adapter;
        this.flagView = flagView;
        this.quantityView = quantityView;
        this.decimal = decimal;
        this.item = item;
        this.priceView = priceView;
        this.stateButton = stateButton;
    }

    public void onClick(View v) {
        // Clicks do nothing unless the flag view reads exactly "1".
        if ("1".equals(flagView.getText().toString())) {
            String qty = quantityView.getText().toString();
            try {
                if (StringUtil.isStringEmpty(qty)) {
                    quantityView.setText("0");
                } else {
                    // Values of 1 or below are left as they are, so "1" stays "1" and "0.5" stays
                    // "0.5"; the push below still runs.
                    if (Double.parseDouble(qty) > 1) {
                        // Decimal arithmetic is used only when the text has a dot and the product
                        // allows decimals, e.g. "3.5" becomes "2.5"; otherwise "3" becomes "2".
                        if (qty.indexOf(".") > -1 && decimal)
                            quantityView.setText(StringUtil.doubleToString(Double.parseDouble(qty) - 1));
                        else
                            quantityView.setText("" + (StringUtil.StringToInt(qty) - 1));
                    }
                }

                MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                        quantityView.getText().toString(),
                        priceView.getText().toString(), 1, false);
            } catch (Exception ex) {
                quantityView.setText("0");
                MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                        quantityView.getText().toString(),
                        priceView.getText().toString(), 1, false);
            }

            // The flag is rewritten to "1" or "0" from the adapter's result, and that value
            // decides whether the next decrement click is acted on.
            flagView.setText(adapter.updateShortButton(quantityView, stateButton) ? "1" : "0");
        }
    }
}
