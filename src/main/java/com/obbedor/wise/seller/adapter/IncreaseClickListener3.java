/*
 * Handles the plus button of a quantity field: it raises the quantity by one, pushes the quantity
 * and price to the selecting activity with mode 1, then sets the row flag from the adapter's
 * updateShortButton result. Unlike DecreaseClickListener3 it runs whatever the flag holds.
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

class IncreaseClickListener3 implements OnClickListener {
    final MerchandiseSelectAdapter adapter;
    final EditText quantityView;
    final boolean decimal;
    final Map item;
    final EditText priceView;
    final TextView flagView;
    final Button stateButton;

    IncreaseClickListener3(MerchandiseSelectAdapter adapter, EditText quantityView, boolean decimal, Map item, EditText priceView, TextView flagView, Button stateButton) {
        this.adapter = adapter;
        this.quantityView = quantityView;
        this.decimal = decimal;
        this.item = item;
        this.priceView = priceView;
        this.flagView = flagView;
        this.stateButton = stateButton;
    }

    public void onClick(View v) {
        String qty = quantityView.getText().toString();
        try {
            // An empty field becomes "0" rather than "1"; no increment is applied in that case.
            if (StringUtil.isStringEmpty(qty)) {
                quantityView.setText("0");
            } else {
                // Decimal step only when the text has a dot and the product allows decimals, e.g.
                // "2.5" gives "3.5"; otherwise "4" gives "5".
                if (qty.indexOf(".") > -1 && decimal)
                    quantityView.setText(StringUtil.doubleToString(Double.parseDouble(qty) + 1));
                else
                    quantityView.setText("" + (StringUtil.StringToInt(qty) + 1));
            }
            MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                    quantityView.getText().toString(),
                    priceView.getText().toString(), 1, false);
        } catch (Exception ex) {
            // Any exception from parsing resets the field to "0" and still reports it, so the
            // pushed value matches what the field shows.
            quantityView.setText("0");
            MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                    quantityView.getText().toString(),
                    priceView.getText().toString(), 1, false);
        }

        // The resulting "1" or "0" is what DecreaseClickListener3 checks before it will act.
        flagView.setText(adapter.updateShortButton(quantityView, stateButton) ? "1" : "0");
    }
}
