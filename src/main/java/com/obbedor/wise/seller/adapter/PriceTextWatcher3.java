/*
 * Validates and normalizes a row's unit price as the user types, and copies each accepted or reset
 * value into the selected-product store via updatePerProductFor with mode 0. Text that fails the
 * isDecimal4 check is replaced by "0", turned red, announced with a toast, and the cursor is moved
 * to its end. Text that passes is cut to BaseActivity.MoneyDecimalDigits decimal places. After
 * every change the adapter's amountEdited flag is set.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

/**
 * 价格输入事件
 * Extracted from {@link SaleOrderSelectAdapter#getView}
 */
class PriceTextWatcher3 implements TextWatcher {
    final SaleOrderSelectAdapter owner;
    final EditText priceText;
    final Map item;
    final EditText amountText;

    PriceTextWatcher3(SaleOrderSelectAdapter owner, EditText priceText, Map item, EditText amountText) {
        this.owner = owner;
        this.priceText = priceText;
        this.item = item;
        this.amountText = amountText;
    }

    @Override
    public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
        String price = priceText.getText().toString();
        // Only text that isValidText accepts is format-checked; other text goes to the branch
        // below without being reset.
        if (FormatUtil.isValidText(price) && !FormatUtil.isDecimal4(price)) {
            priceText.setText("0");
            priceText.setTextColor(owner.listActivity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(owner.listActivity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
            // Puts the cursor after the replacement text so further typing appends to it.
            Selection.setSelection(
                    priceText.getText(), priceText.getText()
                            .toString().length());
            //价格的输入判断错误后，需要更新已选择列表中的单价数据。
            MerchandiseSaleOrderSelectList.updatePerProductFor(item.get("ProductId").toString(), priceText.getText().toString(), amountText.getText().toString(), 0, false, "", "");
        } else {
            priceText.setTextColor(owner.listActivity.getResources().getColor(R.color.detail_content));
            int dot_a = priceText.getText().toString().indexOf(".");
            if (dot_a > -1) {
                String price_value = priceText.getText().toString();
                // Counts digits after the dot; with a limit of 2, "3.456" has 3 and becomes
                // "3.45", truncated rather than rounded.
                int ds_a = price_value.length() - price_value.indexOf(".") - 1;
                if (ds_a > BaseActivity.MoneyDecimalDigits) {
                    price_value = price_value.substring(0, price_value.indexOf(".") + 1 + BaseActivity.MoneyDecimalDigits);
                    priceText.setText(price_value);
                }
            }
            // setText moves the cursor to the start, so it is moved back to the end whenever the
            // text holds a dot.
            if (priceText.getText().toString().indexOf(".") > -1) {
                int len = priceText.getText().length();
                if (len > 0) {
                    Selection.setSelection(priceText.getText(), len);
                }
            }
            if (item != null) {//数据存在，且列表有数据
                // Skips the store update while the adapter has no rows.
                if(owner.getCount()!=0)
                    MerchandiseSaleOrderSelectList.updatePerProductFor(item.get("ProductId").toString(), priceText.getText().toString(), amountText.getText().toString(), 0, false, "", "");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        // Set after each price change, whether the text was valid or reset.
        owner.amountEdited = true;
    }
}
