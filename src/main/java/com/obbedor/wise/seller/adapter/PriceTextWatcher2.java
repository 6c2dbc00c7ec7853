/*
 * Keeps a row's price field well formed as the user types. Non-numeric text is replaced by "0"
 * with a red colour and a toast, and any fractional part longer than the configured money
 * precision is cut off. After each change the quantity and price text are pushed to the selecting
 * activity with mode 0. Only onTextChanged does work.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class PriceTextWatcher2 implements TextWatcher {
    final MerchandiseSelectAdapter adapter;
    final EditText priceView;
    final Map item;
    final EditText quantityView;

    PriceTextWatcher2(MerchandiseSelectAdapter adapter, EditText priceView, Map item, EditText quantityView) {
        this.adapter = adapter;
        this.priceView = priceView;
        this.item = item;
        this.quantityView = quantityView;
    }

    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String price = priceView.getText().toString();
        //匹配单价格式
        if (StringUtil.isStringNotEmpty(price)) {
            // An empty field skips this check, so a cleared price falls through and is pushed as
            // empty text.
            if (!StringUtil.isInputNumberAllowZero(price)) {
                // Calling setText here runs this watcher again for the new text; the early return
                // below ends the outer call.
                priceView.setText("0");
                priceView.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.red));
                AndroidUtil.showToast(adapter.selectListActivity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
                Selection.setSelection(priceView.getText(),
                        priceView.getText().toString().length());
                MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(), quantityView.getText().toString(),
                        priceView.getText().toString(), 0, false);
                return;
            }
        }

        priceView.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.detail_content));

        if (priceView.getText().toString().indexOf(".") > -1) {
            String priceTmp = priceView.getText().toString();
            // Digits after the dot beyond BaseActivity.MoneyDecimalDigits are dropped, not
            // rounded: with 2 digits, "3.14159" has 5 digits after the dot at index 1, so
            // substring(0, 4) gives "3.14".
            if ((priceTmp.length() - priceTmp.indexOf(".") - 1) > BaseActivity.MoneyDecimalDigits) {
                priceTmp = priceTmp.substring(0, priceTmp.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                // Rewriting the text re-enters this watcher, where the shorter fraction now passes
                // without change.
                priceView.setText(priceTmp);
            }
        }

        // After any text with a dot, the cursor is moved to the end so typing continues after the
        // last digit.
        if (priceView.getText().toString().indexOf(".") > -1) {
            Editable me = priceView.getText();
            int length = me.length();
            if (length > 0) {
                Selection.setSelection(me, length);
            }
        }

        if (item != null) {
            // An empty adapter stops the push so no product lookup is made.
            if (adapter.getCount() == 0) return;
            MerchandisePurchasedSelectListActivity.updatePerProductFor(item.get(adapter.productIdKey).toString(), quantityView.getText().toString(),
                    priceView.getText().toString(), 0, false);
        }
    }

    /**
     * Required by TextWatcher; intentionally empty.
     */
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void afterTextChanged(Editable s) {
    }
}
