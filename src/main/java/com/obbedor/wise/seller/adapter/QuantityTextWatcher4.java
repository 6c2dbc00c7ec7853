/*
 * Checks the quantity field on each edit and keeps the activity's selection record in step with
 * it. Units flagged "0" lose any decimal point, while decimal units are cut to two places, each
 * with a toast. Text that fails FormatUtil.isDecimal2 is replaced by "0" and shown in red. Each
 * pass then sends the product id, quantity and price to updatePerProductFor. A valid amount also
 * refreshes the minus button and the can_short flag through adapter.updateShortButton.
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
import com.obbedor.wise.seller.activity.goods.buy.MerchandisePurchasedSelectListActivity;

import java.util.Map;

class QuantityTextWatcher4 implements TextWatcher {
    final MerchandiseSelectAdapter adapter;
    final EditText quantityEditText;
    final String unitLabel;
    final Map productMap;
    final String unitDecimalFlag;
    final EditText priceEditText;
    final TextView countLabel;
    final Button shortButton;

    QuantityTextWatcher4(MerchandiseSelectAdapter adapter, EditText quantityEditText, String unitLabel, Map productMap, String unitDecimalFlag, EditText priceEditText, TextView countLabel, Button shortButton) {
        this.adapter = adapter;
        this.quantityEditText = quantityEditText;
        this.unitLabel = unitLabel;
        this.productMap = productMap;
        this.unitDecimalFlag = unitDecimalFlag;
        this.priceEditText = priceEditText;
        this.countLabel = countLabel;
        this.shortButton = shortButton;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Greatest number of decimal places allowed for decimal units.
        int precision = 2;
        if(quantityEditText.getText().toString().indexOf(".")>-1){
            String amountUnit = unitLabel;

            int length;
            // The toast names the old sale unit when the row has one, else the unit label passed
            // in.
            if(productMap.containsKey(MerchandiseSelectAdapter.oldSaleUnitNameKey))
                amountUnit = productMap.get(MerchandiseSelectAdapter.oldSaleUnitNameKey).toString();
            if("0".equals(unitDecimalFlag)){
                AndroidUtil.showToast(BaseActivity.baseAct, "单位为 "+amountUnit+" 时，商品数量不能为小数", 0);
                String str = quantityEditText.getText().toString();
                // A lone "." is cleared. Longer text loses every dot, so "12." becomes "12".
                if(str.length()>1){
                    str = str.replace(".", "");
                    // setText inside onTextChanged calls this watcher again for the new text, so
                    // the nested call does the checks and the update for it; the outer call then
                    // goes on with the same text.
                    quantityEditText.setText(str);
                    length = quantityEditText.getText().length();
                    if(length>0)
                        Selection.setSelection(quantityEditText.getText(), length);
                }else{
                    quantityEditText.setText("");
                }
            }else{
                String str = quantityEditText.getText().toString();

                // Digits after the point: for "3.456" this is 5 - 1 - 1 = 3.
                int strPrecision = str.length() - str.indexOf(".") - 1;

                if(strPrecision>precision){
                    AndroidUtil.showToast(adapter.selectListActivity, "输入字段小数位超出最大长度限制", 0);
                    // Keeps the point and two digits: for "3.456", idx is 1 + 1 + 2 = 4, giving
                    // "3.45".
                    int idx = str.indexOf(".") + 1 + precision;
                    str = str.substring(0,idx);
                    quantityEditText.setText(str);

                    // Puts the cursor at the end, since setText would otherwise leave it at the
                    // start.
                    Selection.setSelection(quantityEditText.getText(),quantityEditText.getText().toString().length());
                }
            }
        }
        String text = quantityEditText.getText().toString();
        // Empty text skips this branch, so clearing the field is not flagged as an error.
        if(FormatUtil.isValidText(text) && !FormatUtil.isDecimal2(text)){
            quantityEditText.setText("0");
            quantityEditText.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(adapter.selectListActivity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            Selection.setSelection(quantityEditText.getText(), quantityEditText.getText().toString().length());
            MerchandisePurchasedSelectListActivity.updatePerProductFor(productMap.get(MerchandiseSelectAdapter.productIdKey).toString(), quantityEditText.getText().toString(), priceEditText.getText().toString(), 1, false);
        }else{
            quantityEditText.setTextColor(adapter.selectListActivity.getResources().getColor(R.color.detail_content));
            MerchandisePurchasedSelectListActivity.updatePerProductFor(productMap.get(MerchandiseSelectAdapter.productIdKey).toString(), quantityEditText.getText().toString(), priceEditText.getText().toString(), 1, false);
            // The minus button and can_short are refreshed only on the valid path.
            countLabel.setText(adapter.updateShortButton(quantityEditText, shortButton)?"1":"0");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
