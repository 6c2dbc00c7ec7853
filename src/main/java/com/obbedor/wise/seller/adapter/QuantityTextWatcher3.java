/*
 * Cleans up a product row's quantity field as the user types, and reports it with the unit memo to
 * updatePerProductFor with type 1. When unitCode is "0" a decimal point is not allowed; otherwise
 * at most two digits after the point are kept. The remaining text must pass FormatUtil.isDecimal2,
 * or it is replaced by "0" and shown in red. Valid text gets the normal colour, and the flag view
 * is refreshed from refreshShortButton; this is the same flag the plus and minus listeners read.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;

import java.util.Map;

/**
 * @title 数量输入框的变化监听事件
 */
class QuantityTextWatcher3 implements TextWatcher {
    final ProductListAdapter parent;
    final EditText etxtNum;
    final String unitCode;
    final String unitName;
    final Map newMap;
    final EditText etxtUnitMemo;
    final TextView etxtNumFlag;
    final Button btnShortPlus;
    QuantityTextWatcher3(ProductListAdapter parent, EditText etxtNum,
                         String unitCode, String unitName, Map newMap,
                         EditText etxtUnitMemo, TextView etxtNumFlag,
                         Button btnShortPlus) {
        this.parent = parent;
        this.etxtNum = etxtNum;
        this.unitCode = unitCode;
        this.unitName = unitName;
        this.newMap = newMap;
        this.etxtUnitMemo = etxtUnitMemo;
        this.etxtNumFlag = etxtNumFlag;
        this.btnShortPlus = btnShortPlus;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (etxtNum.getText().toString().indexOf(".") > -1) {
            // With unitCode "0" the point is removed, not cut at: "12.5" becomes "125", "1."
            // becomes "1", and a lone "." becomes empty.
            if ("0".equals(unitCode)) {
                AndroidUtil.showToast(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数", 0);
                String v = etxtNum.getText().toString();
                if (v.length() > 1) {
                    // Each setText inside onTextChanged calls this watcher again with the new
                    // text, so the later checks run on the corrected value as well.
                    etxtNum.setText(v.replace(".", ""));
                    int len = etxtNum.getText().length();
                    if (len > 0) {
                        Selection.setSelection(etxtNum.getText(), len);
                    }
                } else {
                    etxtNum.setText("");
                }
            } else {
                String cs = etxtNum.getText().toString();
                // Example: "3.14159" has 5 digits after the point, and 5 > 2, so it is cut at
                // indexOf(".")+3 to "3.14". The caret is then moved to the end.
                if (cs.length() - cs.indexOf(".") - 1 > 2) {
                    AndroidUtil.showToast(parent.selectActivity,
                            "输入字段小数位超出最大长度限制", 0);
                    etxtNum.setText(cs.substring(0, cs.indexOf(".") + 1 + 2));
                    Selection.setSelection(etxtNum.getText(), etxtNum.getText()
                            .toString().length());
                }
            }
        }

        String quantityStr = etxtNum.getText().toString();

        // Only text that passes isValidText yet fails isDecimal2 is reset here. Text that fails
        // isValidText takes the else branch and is reported unchanged.
        if (FormatUtil.isValidText(quantityStr) && !FormatUtil.isDecimal2(quantityStr)) {
            etxtNum.setText("0");
            etxtNum.setTextColor(parent.selectActivity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(parent.selectActivity,
                            "请输入正确的数量，如2.00或2，必须小于10亿（不含）",
                            Toast.LENGTH_LONG);
            Selection.setSelection(etxtNum.getText(), etxtNum.getText()
                    .toString().length());
            
            // In this error branch the flag view keeps its old value; only the else branch
            // refreshes it from refreshShortButton.
            MerchandisePurchasedOrderSelectList.updatePerProductFor(
					newMap.get(ProductListAdapter.productIdKey).toString(),
					etxtNum.getText().toString(),
					etxtUnitMemo.getText().toString(), 1,false);
        } else {
            etxtNum.setTextColor(parent.selectActivity.getResources().getColor(R.color.detail_content));
			MerchandisePurchasedOrderSelectList.updatePerProductFor(
					newMap.get(ProductListAdapter.productIdKey).toString(),
					etxtNum.getText().toString(),
					etxtUnitMemo.getText().toString(), 1,false);
            etxtNumFlag.setText(parent.refreshShortButton(etxtNum, btnShortPlus) ? "1" : "0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
