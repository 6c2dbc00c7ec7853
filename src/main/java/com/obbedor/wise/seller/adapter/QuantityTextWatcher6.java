/*
 * Sanitises the quantity typed into a transfer row on each edit and passes the result to
 * MerchandiseTransferSelectListActivity.updatePerProductFor. onTextChanged strips decimals when
 * the unit type is "0" and trims other values to two decimal places. It then checks the text with
 * FormatUtil.isDecimal2. Invalid text becomes "0" in red. Valid text is recorded, and the
 * usability label gets "1" or "0" from the adapter's refreshShortButton for the confirm button.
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
import com.obbedor.wise.seller.activity.goods.transfer.MerchandiseTransferSelectListActivity;

import java.util.Map;

class QuantityTextWatcher6 implements TextWatcher {
    EditText et_count;
    TransferListAdapter owner;


    Map map_item;
    TextView tv_usability;
    Button btn_confirm;
    String unitType;
    String unitName;

    /**
     * The label and the confirm button belong to the same row; unitType and unitName describe the
     * unit chosen for it.
     */
    QuantityTextWatcher6(TransferListAdapter owner,
                                EditText et_count,
                                String unitType,String unitName, Map map_item,
                                TextView tv_usability, Button btn_confirm) {
        this.owner = owner;
        this.et_count = et_count;

        this.unitType=unitType;
        this.unitName=unitName;

        this.map_item = map_item;
        this.tv_usability = tv_usability;
        this.btn_confirm = btn_confirm;
    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s, so later steps see any text already replaced by setText.
        if (et_count.getText().toString().indexOf(".") > -1) {
            if ("0".equals(unitType)) // 单位类型为0时数量不允许小数

            {
                AndroidUtil.showToast(BaseActivity.baseAct, "单位为 " + unitName + " 时，商品数量不能为小数", 0);
                String countStr = et_count.getText().toString();
                // A lone "." becomes empty; e.g. "12.5" becomes "12", and the cursor moves to the
                // end.
                if (countStr.length() > 1) {
                    et_count.setText(countStr.substring(0, countStr.indexOf(".")));
                    int len = et_count.getText().length();
                    if (len > 0)
                        Selection.setSelection(et_count.getText(), len);
                } else {
                    et_count.setText("");
                }
            } else {
                String str = et_count.getText().toString();
                // Counts the digits after the point; e.g. "3.456" gives 3, so it is cut to "3.45".
                int length = str.length() - str.indexOf(".") - 1;
                if (length > 2){
                    AndroidUtil.showToast(owner.transferActivity,"输入字段小数位超出最大长度限制", 0);
                    String newstr = str.substring(0, str.indexOf(".") + 1 + 2);
                    et_count.setText(newstr);
                    Selection.setSelection(et_count.getText(), et_count.getText().toString().length());
                }
            }
        }
        String content = et_count.getText().toString();
        // Text that passes FormatUtil.isValidText but fails isDecimal2 is reset to "0"; the toast
        // states the expected form, up to two decimals and below one billion.
        if (FormatUtil.isValidText(content) && !FormatUtil.isDecimal2(content)) {
            et_count.setText("0");
            et_count.setTextColor(owner.transferActivity.getResources().getColor(R.color.red));
            AndroidUtil.showToast(owner.transferActivity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            android.text.Selection
                    .setSelection(et_count.getText(), et_count.getText().toString().length());
            MerchandiseTransferSelectListActivity.updatePerProductFor(this.map_item.get(TransferListAdapter.productIdKey).toString(), et_count.getText().toString());
        } else {
            et_count.setTextColor(owner.transferActivity.getResources().getColor(R.color.detail_content));

            MerchandiseTransferSelectListActivity.updatePerProductFor(this.map_item.get(TransferListAdapter.productIdKey).toString(), et_count.getText().toString());

            // The label mirrors refreshShortButton's boolean as "1" or "0".
            tv_usability.setText(owner.refreshShortButton(et_count, btn_confirm) ? "1"
                    : "0");
        }


    }

}
