/*
 * Handles a product row's plus button. It adds one to the quantity text, keeping integer text as
 * an integer and decimal text at two places. It reports the new quantity and unit memo to
 * updatePerProductFor with type 1. It then stores refreshShortButton's result, as "1" or "0", in
 * the flag view that DecreaseClickListener2 checks before decreasing.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.activity.goods.buy.order.MerchandisePurchasedOrderSelectList;

import java.util.Map;

/**
 * @title 数量增加按钮的点击事件
 */
class IncreaseClickListener2 implements View.OnClickListener {
    final ProductListAdapter parent;
    final EditText etxtNumText;
    final Map newMap;
    final EditText etxtUnitMemo;
    final TextView etxtNumFlag;
    final Button btnShortPlus;

    IncreaseClickListener2(ProductListAdapter parent, EditText etxtNumText, Map newMap, EditText etxtUnitMemo,
                    TextView etxtNumFlag, Button btnShortPlus) {
        this.parent = parent;
        this.etxtNumText = etxtNumText;
        this.newMap = newMap;
        this.etxtUnitMemo = etxtUnitMemo;
        this.etxtNumFlag = etxtNumFlag;
        this.btnShortPlus = btnShortPlus;
    }

    @Override
    public void onClick(View view) {
        String oldNum = etxtNumText.getText().toString();
        try {
            if (FormatUtil.isEmpty(oldNum)) {
                // Empty text becomes "0", not "1", so the first click on an empty field only fills
                // it in.
                etxtNumText.setText("0");
            } else {
                if (oldNum.indexOf(".") > -1) {
                    // Example: "2.5" becomes 3.5, formatted by formatTwoDecimals; the point in the
                    // text picks this branch even for "2.0".
                    double dt = Double.parseDouble(oldNum) + 1;
                    etxtNumText.setText(FormatUtil
                            .formatTwoDecimals(dt));
                } else {
                    // Text that is not a plain int, or is too large for one, throws
                    // NumberFormatException and ends in the catch. The catch resets the field to
                    // "0" and still reports it.
                    int it = Integer.parseInt(oldNum) + 1;
                    etxtNumText.setText(it + "");
                }
            }



            MerchandisePurchasedOrderSelectList.updatePerProductFor(
                    newMap.get(ProductListAdapter.productIdKey).toString(),
                    etxtNumText.getText().toString(), etxtUnitMemo.getText()
                            .toString(), 1,false);
        } catch (Exception e) {
            etxtNumText.setText("0");
            MerchandisePurchasedOrderSelectList.updatePerProductFor(
                    newMap.get(ProductListAdapter.productIdKey).toString(),
                    etxtNumText.getText().toString(), etxtUnitMemo.getText()
                            .toString(), 1,false);
        }

        // This line runs after both the normal path and the catch, so the flag is recomputed from
        // whatever text the field ends with.
        etxtNumFlag.setText(parent.refreshShortButton(etxtNumText, this.btnShortPlus) ? "1" : "0");
    }

}
