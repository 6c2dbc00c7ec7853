/*
 * Validates a product row's field when it loses focus. It uses the same submitDataCheck call with
 * type 0 as DecimalInputWatcher, but runs once per focus loss rather than on each keystroke. It
 * first reports the current money and field text to updatePerProductFor with type 0. Then, unless
 * the text is exactly "0", it validates. On "true" the normal colour is restored; any other result
 * resets the field to "0", shows the message and turns the text red. Each branch reports the text
 * again, so the last update reflects any reset.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;

import java.util.Map;

/**
 * @title 数量通用录入监听
 */
class ItemQuantityFocusListener implements View.OnFocusChangeListener {
    final ProductListAdapter parent;
    final Map newMap;
    final EditText etxtMoney;
    final EditText etxtNumText;
    final int position;
    final View view;
    ItemQuantityFocusListener(ProductListAdapter parent, Map newMap,
                    EditText etxtMoney, EditText etxtNumText, int position, View view) {
        this.parent = parent;
        this.newMap = newMap;
        this.etxtMoney = etxtMoney;
        this.etxtNumText = etxtNumText;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Nothing happens when focus is gained, when newMap is null or when the adapter has no
        // rows.
        if (!hasFocus && newMap != null && parent.getCount() != 0) {
            // This update goes out before validation, so the unchecked text is reported first even
            // if it is reset to "0" just below.
            MerchandisePurchasedOrderSelectList.updatePerProductFor(
                    newMap.get(ProductListAdapter.productIdKey).toString(),
                    etxtMoney.getText().toString(),
                    etxtNumText.getText().toString(), 0,false);

            // Exactly "0" skips validation. Otherwise the field text is the third argument of
            // submitDataCheck with type 0, and snManageKey comes from the adapter's row at
            // position.
            if(!etxtNumText.getText().toString().equals("0"))
            {
                Map availableMap =  parent.getItemMap(position);

                String isCanStock =  availableMap.get(ProductListAdapter.snManageKey).toString();
                String result = MerchandisePurchasedOrderSelectList
                                .submitDataCheck(newMap.get(ProductListAdapter.productIdKey).toString(), position, etxtNumText
                                                .getText().toString(), "", 0, view, FormatUtil
                                                .parseIntSafe(isCanStock),newMap);

                // Only the exact string "true" counts as success. Any other string is shown to the
                // user as the reason.
                if (result.equals("true")) {
                    etxtNumText.setTextColor(parent.selectActivity.getResources().getColor(R.color.detail_content));
                    MerchandisePurchasedOrderSelectList.updatePerProductFor(
                            newMap.get(ProductListAdapter.productIdKey).toString(),
                            etxtMoney.getText().toString(),
                            etxtNumText.getText().toString(), 0,false);
                } else {
                    // The reset comes before the update that follows, so the record ends with "0"
                    // instead of the rejected value.
                    etxtNumText.setText("0");
                    AndroidUtil.showToast(parent.selectActivity, result, 1);
                    etxtNumText.setTextColor(parent.selectActivity.getResources().getColor(R.color.red));
                    MerchandisePurchasedOrderSelectList.updatePerProductFor(
                            newMap.get(ProductListAdapter.productIdKey).toString(),
                            etxtMoney.getText().toString(),
                            etxtNumText.getText().toString(), 0,false);
                }

            }
            else
            {
                // Only the exact text "0" skips validation. "0.0" or "00" are not equal to "0", so
                // they still go through submitDataCheck.
                MerchandisePurchasedOrderSelectList.updatePerProductFor(
                        newMap.get(ProductListAdapter.productIdKey).toString(),
                        etxtMoney.getText().toString(),
                        etxtNumText.getText().toString(), 0,false);
            }
        }

    }
}
