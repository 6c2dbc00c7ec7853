/*
 * Watches a row's price field while the user types. It keeps the text a valid decimal trimmed to
 * BaseActivity.MoneyDecimalDigits places, and pushes each value into the shared selection through
 * updatePerProductFor. afterTextChanged raises the adapter's extraFlag, which PriceFocusListener4
 * reads to know that an edit happened before focus left.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

class PriceTextWatcher4 implements TextWatcher {
    final ProductSelectAdapter2 adapter;
    final EditText priceText;
    final Map item;
    final EditText countText;

    PriceTextWatcher4(ProductSelectAdapter2 adapter, EditText priceText, Map item, EditText countText) {
        this.adapter = adapter;
        this.priceText = priceText;
        this.item = item;
        this.countText = countText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.adapter.extraFlag = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String price = this.priceText.getText().toString();
        LogUtil.error("MerchandiseSaleSelectListAdapter", price);
        // Non-empty text that fails isDecimal4 is replaced by "0". That setText fires this watcher
        // again, this time with "0".
        if((FormatUtil.isValidText(price)) && (!FormatUtil.isDecimal4(price))) {
            this.priceText.setText("0");
            this.priceText.setTextColor(this.adapter.activity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(this.adapter.activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
            // Puts the cursor after the replacement text.
            Selection.setSelection(this.priceText.getText(), this.priceText.getText().toString().length());
            MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 0, false, "");
            return;
        }

        this.priceText.setTextColor(this.adapter.activity.getResources().getColor(R.color.detail_content));
        // Cut off decimal places beyond the configured money precision
        if(this.priceText.getText().toString().indexOf(".") > -1) {
            String text = this.priceText.getText().toString();
            // For example, if MoneyDecimalDigits is 2, "3.14159" has 5 digits after the dot and
            // becomes "3.14".
            if((text.length() - text.indexOf(".") - 1) > BaseActivity.MoneyDecimalDigits) {
                this.priceText.setText(text.substring(0, text.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits));
            }
        }

        // Keeps the cursor at the end of decimal text after any truncation above.
        if(this.priceText.getText().toString().indexOf(".") > -1) {
            int length = this.priceText.getText().length();
            if(length > 0) {
                Selection.setSelection(this.priceText.getText(), length);
            }
        }

        // Without a row item, or with an empty adapter, the text is only formatted and never
        // stored.
        if((this.item == null) || (this.adapter.getCount() == 0)) {
            return;
        }

        MerchandiseSaleSelectListActivity.updatePerProductFor(this.item.get(ProductSelectAdapter2.productIdKey).toString(), this.priceText.getText().toString(), this.countText.getText().toString(), "", 0, false, "");
    }
}
