/*
 * Validates a row's purchase quantity when the quantity field loses focus. A quantity other than
 * "0" goes to the selecting activity's submitDataCheck with mode 1. On "true" the field goes back
 * to its normal colour; otherwise the field is corrected, turned red and the message shown. After
 * either outcome, and for a "0" quantity once the field no longer has focus, the quantity and
 * price are pushed with mode 1.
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

import org.json.JSONArray;

class PurchaseQuantityFocusListener implements OnFocusChangeListener {
    final MerchandiseSelectAdapter adapter;
    final Map item;
    final EditText quantityView;
    final int position;
    final View rowView;
    final EditText priceView;

    PurchaseQuantityFocusListener(
                                  MerchandiseSelectAdapter adapter,
                                  Map item,
                                  EditText quantityView, int position, View rowView, EditText priceView) {
        this.adapter = adapter;
        this.item = item;
        this.quantityView = quantityView;
        this.position = position;
        this.rowView = rowView;
        this.priceView = priceView;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && item != null) {
            // An empty adapter ends the handler before getRowMap is called for this position.
            if (adapter.getCount() == 0) return;
            if (!quantityView.getText().toString().equals("0")) {
                // The serial-number flag comes from the adapter's current row map at this
                // position, not the captured item.
                String isManageSN = adapter.getRowMap(position).get(adapter.snManageKey).toString();
                if (adapter.getRowMap(position).containsKey("SNList")) {
                    JSONArray snList = (JSONArray) adapter.getRowMap(position).get("SNList");

                    if (snList != null) {
                        int selectedSNNum = snList.length();
                    }
                }

                // Quantity is passed in the fourth argument with "" in the third and mode 1, the
                // mirror of PriceFocusListener2.
                String result = MerchandisePurchasedSelectListActivity.submitDataCheck(item.get(adapter.productIdKey).toString(),
                        position,
                        "",
                        quantityView.getText().toString(), 1, rowView,
                        StringUtil.StringToInt(isManageSN), item);

                if (result.equals("true")) {
                    quantityView.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.detail_content));
                    MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                            quantityView.getText().toString(),
                            priceView.getText().toString(), 1, false);
                } else {
                    // For this message the result has the form "message:count": the first segment
                    // is shown and the second becomes the new quantity, e.g. "text:3" leaves 3 in
                    // the field.
                    if (result.contains("序列号数量不能超过商品数量")) {
                        String[] resultArray = result.split(":");
                        result = resultArray[0];
                        quantityView.setText(resultArray[1]);
                    } else {
                        // Any other failure sets the quantity to "0" before it is pushed.
                        quantityView.setText("0");
                    }
                    AndroidUtil.showToast(adapter.selectListActivity, result, 1);
                    quantityView.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.red));
                    MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                            quantityView.getText().toString(),
                            priceView.getText().toString(), 1, false);
                }
            } else {
                // The hasFocus re-check skips the push if focus has already returned to the field.
                if (!quantityView.hasFocus() && quantityView.getText().toString().equals("0")) {
                    MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(),
                            quantityView.getText().toString(),
                            priceView.getText().toString(), 1, false);
                }
            }
        }
    }
}
