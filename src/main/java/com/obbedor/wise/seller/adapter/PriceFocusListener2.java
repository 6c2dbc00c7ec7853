/*
 * Validates a row when its price field loses focus. It first pushes the price and quantity text to
 * the selecting activity with mode 0. If the quantity is not "0" it then asks submitDataCheck to
 * vet the row, turns the quantity red and shows the returned message when the answer is not
 * "true", and pushes the values again either way.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class PriceFocusListener2 implements OnFocusChangeListener {
    final MerchandiseSelectAdapter adapter;
    final Map item;
    final EditText priceView;
    final EditText quantityView;
    final int position;
    final View rowView;

    PriceFocusListener2(
                        MerchandiseSelectAdapter adapter,
                        Map item,
                        EditText priceView, EditText quantityView, int position, View rowView) {
        this.adapter = adapter;
        this.item = item;
        this.priceView = priceView;
        this.quantityView = quantityView;
        this.position = position;
        this.rowView = rowView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is ignored; only focus loss on a row that has data runs the check.
        if (!hasFocus && item != null) {
            // An empty adapter stops the work before any row lookup by position.
            if (adapter.getCount() == 0) return;
            MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                    priceView.getText().toString(),
                    quantityView.getText().toString(), 0, false);
            if (!quantityView.getText().toString().equals("0")) {
                // The serial-number flag is read from the adapter's current row map at this
                // position, not from the captured item, and is passed on as an int.
                String isManageSN = adapter.getRowMap(position).get(adapter.snManageKey).toString();

                // Quantity goes in the third argument with "" in the fourth and mode 0;
                // PurchaseQuantityFocusListener uses the opposite slots with mode 1.
                String result = MerchandisePurchasedSelectListActivity.submitDataCheck(item.get(adapter.productIdKey).toString(),
                        position,
                        quantityView.getText().toString(),
                        "", 0, rowView,
                        StringUtil.StringToInt(isManageSN), item);

                // submitDataCheck signals success with the literal string "true"; any other string
                // is shown to the user as the message.
                if (result.equals("true")) {
                    quantityView.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.detail_content));
                    MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(), priceView.getText().toString(),
                            quantityView.getText().toString(), 0, false);
                } else {
                    AndroidUtil.showToast(adapter.selectListActivity, result, 1);
                    quantityView.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.red));
                    MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(), priceView.getText().toString(),
                            quantityView.getText().toString(), 0, false);
                }
            } else
                MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(), priceView.getText().toString(),
                        quantityView.getText().toString(), 0, false);
        }
    }
}
