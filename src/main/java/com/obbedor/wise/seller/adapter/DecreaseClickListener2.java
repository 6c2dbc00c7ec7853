/*
 * Handles a product row's minus button, which only acts while the flag view reads "1". It lowers
 * the quantity by one while it is above 1, keeping integer text as an integer and decimal text at
 * two places. It then reports the quantity and unit memo to updatePerProductFor with type 1.
 * Finally the flag is rewritten from the adapter's refreshShortButton result, which controls
 * whether the next click does anything.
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
 * @title 数量减少按钮的点击事件
 */
class DecreaseClickListener2 implements View.OnClickListener {
    final ProductListAdapter parent;
    final TextView etxtNumFlag;
    final EditText etxtNumText;
    final Map newMap;
    final EditText etxtUnitMemo;
    final Button btnShortPlus;
    DecreaseClickListener2(ProductListAdapter parent, TextView etxtNumFlag, EditText etxtNumText,
                    Map newMap, EditText etxtUnitMemo, Button btnShortPlus) {
        this.parent = parent;
        this.etxtNumFlag = etxtNumFlag;
        this.etxtNumText = etxtNumText;
        this.newMap = newMap;
        this.etxtUnitMemo = etxtUnitMemo;
        this.btnShortPlus = btnShortPlus;
    }

    @Override
    public void onClick(View v) {
        // 标志为 "1" 时才允许减少
        if ("1".equals(etxtNumFlag.getText().toString())) {
            String oldNum = etxtNumText.getText().toString();
            try {
                if (FormatUtil.isEmpty(oldNum))
                    etxtNumText.setText("0");
                else {
                    // Empty text has already been handled above, so only non-empty text reaches
                    // this parse; text that is not a number throws and lands in the catch.
                    double dt = Double.parseDouble(oldNum);

                    // Values of 1 or less stay unchanged, for example "1" or "0.5". "1.5" becomes
                    // 0.5 and is shown through formatTwoDecimals, while "3" becomes "2".
                    if (dt > 1) {
                        if (oldNum.indexOf(".") > -1) {
                            dt -= 1;
                            etxtNumText.setText(FormatUtil.formatTwoDecimals(dt));
                        } else {
                            // Text without a point is parsed again as an int. Text such as "1e3"
                            // parses as a double but fails here, so it ends in the catch and
                            // becomes "0".
                            int it = Integer.parseInt(oldNum);
                            it -= 1;
                            etxtNumText.setText(it + "");
                        }
                    }
                }

                MerchandisePurchasedOrderSelectList.updatePerProductFor(newMap.get(ProductListAdapter.productIdKey).toString(), etxtNumText.getText().toString(),
                                    etxtUnitMemo.getText().toString(), 1, false);

            } catch (Exception e) {
                // Any parse failure resets the field, so the quantity reported below is "0" rather
                // than the unparsable text.
                etxtNumText.setText("0");
                MerchandisePurchasedOrderSelectList.updatePerProductFor(newMap.get(ProductListAdapter.productIdKey).toString(), etxtNumText.getText().toString(),
                                    etxtUnitMemo.getText().toString(), 1, false);
            }

            // A "0" here makes later clicks on this button do nothing until something else sets
            // the flag back to "1".
            etxtNumFlag.setText(parent.refreshShortButton(etxtNumText, this.btnShortPlus) ? "1" : "0");
        }

    }
}
