/*
 * Checks the quantity typed into one product row on every text change and passes the result to
 * MerchandiseSaleSelectListActivity. onTextChanged works in three stages. First it checks the
 * fractional part: when the item's decimal flag is "0" it strips the dot, otherwise it trims the
 * value to two decimals. Next, text that fails the format check is reset to "0" and shown in red.
 * Last, the value is pushed with updatePerProductFor, and accepted values also refresh the minus
 * button through the adapter's updateShortButton. Each amount.setText here fires this same watcher
 * again, so the stages re-run on the rewritten text.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.MerchandiseSaleSelectListActivity;

import java.util.Map;

/**
 * Built once per getView call for one row, so every field refers to that row's own views and map.
 */
class AmountTextWatcher implements TextWatcher {
    final ProductSelectAdapter2 adapter;
    /**
     * The row's IsDecimal value read as text when the row was bound; only the exact string "0"
     * selects the branch that removes the decimal point.
     */
    final String isDecimalStr;
    final Map item;
    final TextView canShortView;
    /**
     * Unit label read from the row when it was bound; it is used only in the toast, so a later
     * unit change in the row is not reflected here.
     */
    final String unitName;
    final EditText amount;
    final Button shortButton;
    final EditText price;

    AmountTextWatcher(ProductSelectAdapter2 productselectadapter2, EditText edittext, String s, String s1, Map map, EditText edittext1, TextView textview, Button button) {
        adapter = productselectadapter2;
        amount = edittext;
        isDecimalStr = s;
        unitName = s1;
        item = map;
        price = edittext1;
        canShortView = textview;
        shortButton = button;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both branches below run only when the text contains a dot and the part from the dot
        // onward parses above zero. For example "3.5" gives ".5" and qualifies, while "3.00" gives
        // ".00" and skips both. The else further down pairs with the inner isDecimalStr test.
        if (amount.getText().toString().indexOf(".") > -1 && FormatUtil.parseDoubleSafe(amount.getText().toString().substring(amount.getText().toString().indexOf("."))) > 0.0D)
        if ("0".equals(isDecimalStr)) {//不能输入小数
            AndroidUtil.showToast(BaseActivity.baseAct, (new StringBuilder("\u5355\u4F4D\u4E3A ")).append(unitName).append(" \u65F6\u6682\u4E0D\u5141\u8BB8\u8F93\u5165\u5C0F\u6570\uFF0C\u60A8\u53EF\u4EE5\u81F3\u5355\u4F4D\u8BBE\u7F6E\u4E2D\u4FEE\u6539").toString(), 0);
            String num = amount.getText().toString();
            // Removing the dot joins the digits, so "2.5" becomes "25", not 2. Single-character
            // text is cleared instead.
            if(num.length()>1){
                amount.setText(num.replace(".", ""));
                // setText moves the cursor to the start, so it is put back at the end so typing
                // can continue.
                int selEndIndex = amount.getText().length(); //将焦点定位到同一编辑框的最后
                if (selEndIndex > 0){
                    Selection.setSelection(amount.getText(), selEndIndex);
                }
            } else {
                amount.setText("");
            }
        }
        else
        {
            String canShort = amount.getText().toString();
            //小数点后最多两位
            if (canShort.length() - canShort.indexOf(".") - 1 > 2) {
                // The digit count after the dot is length minus dot index minus 1. For "1.234"
                // that is 5-1-1=3, which is over 2, so substring(0, 1+1+2) keeps "1.23".
                AndroidUtil.showToast(adapter.activity, "输入字段小数位超出最大长度限制", 0);
                canShort = canShort.substring(0, canShort.indexOf(".") + 1 + 2);
                amount.setText(canShort);
                Selection.setSelection(amount.getText(), amount.getText().toString().length());
            }
        }
        String amountText = amount.getText().toString();
        // Text that isValidText accepts but isDecimal2 rejects is replaced with "0" and shown in
        // red. Text that isValidText rejects goes to the normal path.
        if (FormatUtil.isValidText(amountText)&&!FormatUtil.isDecimal2(amountText)) {

            amount.setText("0");
            amount.setTextColor(adapter.activity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(adapter.activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            Selection.setSelection(amount.getText(), amount.getText().toString().length());

            // The reset "0" is still pushed so the activity's stored quantity matches the field.
            MerchandiseSaleSelectListActivity.updatePerProductFor(
                item.get(ProductSelectAdapter2.productIdKey).toString(), price.getText().toString(),
                amount.getText().toString(), "", 1, false, "");
        } else {

            amount.setTextColor(adapter.activity.getResources().getColor(R.color.detail_content));

            MerchandiseSaleSelectListActivity.updatePerProductFor(
                item.get(ProductSelectAdapter2.productIdKey).toString(), price.getText().toString(),
                amount.getText().toString(), "", 1, false, "");
            // canShortView caches the minus button state as "1" or "0" for the minus and plus
            // listeners that share it.
            canShortView.setText(adapter.updateShortButton(amount, shortButton) ? "1" : "0");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
