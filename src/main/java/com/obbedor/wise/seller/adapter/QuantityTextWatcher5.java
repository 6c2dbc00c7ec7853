/*
 * Cleans the quantity field on every text change, then stores it. The order of steps is: apply the
 * unit's decimal rule, cap at two decimal places, cap at stock when negative inventory is off, run
 * the isDecimal2 format check, and finally store the value with updatePerProductFor. A valid value
 * also refreshes resultView through adapter.updateShortButton. If this watcher is registered on
 * quantityEdit, each setText here fires it again, so every correction is re-checked on the new
 * text.
 */
package com.obbedor.wise.seller.adapter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

class QuantityTextWatcher5 implements TextWatcher {
    final EditText quantityEdit;
    /**
     * Unit type; "0" makes decimal quantities invalid for this row.
     */
    final String unitType;
    final String unitName;
    final Map product;
    final EditText serialEdit;
    final TextView resultView;
    final ImageView checkImage;
    final SaleOrderSelectAdapter adapter;

    QuantityTextWatcher5(SaleOrderSelectAdapter adapter, EditText quantityEdit, String unitType, String unitName,
                          Map product, EditText serialEdit, TextView resultView, ImageView checkImage) {
        this.adapter = adapter;
        this.quantityEdit = quantityEdit;
        this.unitType = unitType;
        this.unitName = unitName;
        this.product = product;
        this.serialEdit = serialEdit;
        this.resultView = resultView;
        this.checkImage = checkImage;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (quantityEdit.getText().toString().indexOf(".") > -1) {
            // unitType "0" marks a unit that forbids decimal quantities. A lone "." is cleared.
            // Longer text is cut at the dot and the cursor moves to the end.
            if ("0".equals(unitType)) {
                AndroidUtil.showToast(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数", 0);
                if (quantityEdit.getText().toString().length() > 1) {
                    String strInt = quantityEdit.getText().toString();
                    quantityEdit.setText(strInt.substring(0, strInt.indexOf(".")));
                    int len = quantityEdit.getText().length();
                    if (len > 0)
                        Selection.setSelection(quantityEdit.getText(), len);
                } else {
                    quantityEdit.setText("");
                }
            } else {
                String strDec = quantityEdit.getText().toString();
                // Counts digits after the dot. For "1.234": length 5, dot at index 1, so 5 - 1 - 1
                // = 3 decimals, which exceeds 2.
                int nDecimalNum = strDec.length() - strDec.indexOf(".") - 1;

                if (nDecimalNum > 2) {
                    AndroidUtil.showToast(adapter.listActivity, "输入字段小数位超出最大长度限制", 0);
                    // Keeps the dot plus two digits, so "1.234" becomes "1.23".
                    strDec = strDec.substring(0, strDec.indexOf(".") + 1 + 2);
                    quantityEdit.setText(strDec);
                    Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().toString().length());
                }
            }
        }

        String quantityString = quantityEdit.getText().toString();

        // The stock cap applies only when BaseActivity.isAllowNegativeInventory is false and the
        // row has a SingleWarehouseStoreCount.
        if (!BaseActivity.isAllowNegativeInventory && product.containsKey("SingleWarehouseStoreCount")) {
            // Defaults to 1 when the row has no UnitRatio, leaving the store count undivided.
            double dUnitRatio = 1;
            if (product.containsKey("UnitRatio")) {
                dUnitRatio = FormatUtil.parseDoubleSafe(product.get("UnitRatio").toString());
            }

            double dbStoreCount = FormatUtil.parseDoubleSafe(product.get("SingleWarehouseStoreCount").toString());
            // Expresses stock in this row's unit. For example, 24 in stock with a ratio of 12
            // gives 2, so entering 3 is over the limit.
            dbStoreCount = FormatUtil.divide2(dbStoreCount, dUnitRatio);
            double dbQuantityString = FormatUtil.parseDoubleSafe(quantityString);

            if (dbQuantityString > dbStoreCount) {
                AndroidUtil.showToast(adapter.listActivity, "商品库存不足，请选择预订", 1);
                // Replaces the quantity with the capped stock, formatted according to the row's
                // IsDecimal value.
                quantityEdit.setText(FormatUtil.formatDecimalOptional(dbStoreCount + "", product.get("IsDecimal").toString()));
                // Returns without storing here. The replacement text is stored only if this
                // watcher runs again on it.
                return;
            }
        }

        // Non-empty text that fails isDecimal2 is reset to "0" in red. The toast asks for a form
        // like 2.00 or 2, below one billion.
        if (FormatUtil.isValidText(quantityString) && !FormatUtil.isDecimal2(quantityString)) {
            quantityEdit.setText("0");
            quantityEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(adapter.listActivity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            Selection.setSelection(quantityEdit.getText(), quantityEdit.getText().toString().length());
            MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
        } else {
            // Any other text is stored in the normal colour. Only this branch refreshes
            // resultView.
            quantityEdit.setTextColor(adapter.listActivity.getResources().getColor(R.color.detail_content));
            MerchandiseSaleOrderSelectList.updatePerProductFor(product.get("ProductId").toString(), serialEdit.getText().toString(), quantityEdit.getText().toString(), 1, false, "", "");
            resultView.setText(adapter.updateShortButton(quantityEdit, checkImage) ? "1" : "0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
