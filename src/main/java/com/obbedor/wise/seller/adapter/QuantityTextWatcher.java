/*
 * Checks the decimal rules on a row's amount field while the user types, and passes every change
 * to the activity's selection. For products whose IsDecimal is "0", a point is not allowed: the
 * text is cut at the point and a toast names the unit. For other products at most two digits after
 * the point are kept. After each change the current text goes to updatePerProductFor under the
 * product id.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.goods.inventory.MerchandiseInventorySelectListActivity;

import java.util.Map;

class QuantityTextWatcher implements TextWatcher {
    final ProductSelectAdapter adapter;
    final EditText stockCount;
    final String isDecimalValue;
    final String unitName;
    final Map desc;

    QuantityTextWatcher(ProductSelectAdapter productselectadapter, EditText edittext, String s, String s1, Map map) {
        adapter = productselectadapter;
        stockCount = edittext;
        isDecimalValue = s;
        unitName = s1;
        desc = map;
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        if (stockCount.getText().toString().indexOf(".") > -1) {
            //非小数商品
            if ("0".equals(isDecimalValue)) {
                AndroidUtil.showToast(BaseActivity.baseAct, (new StringBuilder())
                        .append("单位为 ").append(unitName).append(" 时，商品数量不能为小数").toString(), 0);

                String text = stockCount.getText().toString();
                // For example, "12.5" becomes "12" with the cursor at the end, while a lone "."
                // becomes empty. Each setText runs this method again, and with the point gone it
                // only passes the value on.
                if (text.length() > 1) {
                    stockCount.setText(text.substring(0, text.indexOf(".")));
                    int position = stockCount.getText().length();
                    if (position > 0)
                        Selection.setSelection(stockCount.getText(), position);
                } else
                    stockCount.setText("");
            } else {//小数商品
                String val = stockCount.getText().toString();
                // For example, "3.456" has 5 - 1 - 1 = 3 digits after the point, so it is cut to
                // substring(0, 4) = "3.45" and the cursor moves to the end.
                if (val.length() - val.indexOf(".") - 1 > 2) {
                    AndroidUtil.showToast(adapter.selectListActivity, "输入字段小数位超出最大长度限制", 0);
                    stockCount.setText(val.substring(0, val.indexOf(".") + 1 + 2));
                    Selection.setSelection(stockCount.getText(), stockCount.getText()
                            .toString().length());
                }
            }
        }
        // This runs on every change, including text set by the plus and minus listeners and by the
        // truncations above.
        MerchandiseInventorySelectListActivity.updatePerProductFor(desc.get(
                ProductSelectAdapter.productIdKey).toString(), stockCount.getText().toString());
    }
}
