/*
 * Handles a tap on a row's minus button. It acts only when the row's hidden flag text reads "1".
 * The quantity field is lowered by one only after MerchandiseSaleOrderSelectList.submitDataCheck
 * accepts the new value. Afterwards the row's price and quantity texts are written to the
 * selected-product store through updatePerProductFor. The flag text is shared with the adapter:
 * after the change, updateShortButton decides whether another decrease is allowed and rewrites
 * both the button image and the flag.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.MerchandiseSaleOrderSelectList;

import java.util.Map;

/**
 * 减少数量按钮
 * Extracted from {@link SaleOrderSelectAdapter#getView}
 */
class DecreaseQuantityClickListener implements View.OnClickListener {
    final SaleOrderSelectAdapter owner;
    /**
     * Holds "1" when a decrease is allowed and "0" otherwise; the adapter sets it when the row is
     * built and this listener resets it after each click.
     */
    final TextView countText;
    final EditText amountText;
    final Map item;
    final int position;
    final EditText priceText;
    final View rowView;
    final ImageView checkIcon;

    DecreaseQuantityClickListener(SaleOrderSelectAdapter owner, TextView countText, EditText amountText, Map item, int position, EditText priceText, View rowView, ImageView checkIcon) {
        this.owner = owner;
        this.countText = countText;
        this.amountText = amountText;
        this.item = item;
        this.position = position;
        this.priceText = priceText;
        this.rowView = rowView;
        this.checkIcon = checkIcon;
    }

    @Override
    public void onClick(View arg0) {
        String can_short_value = countText.getText().toString();
        // Any other text, including "0", makes the click do nothing.
        if ("1".equals(can_short_value)) {//表示可以减少一个
            String amount_value = amountText.getText().toString();
            try {
                // An empty quantity becomes "0" and is still written to the store below.
                if (FormatUtil.isEmpty(amount_value)) {
                    amountText.setText("0");
                } else {
                    double number = FormatUtil.parseDoubleSafe(amount_value);
                    // Only values above 1 are lowered, so "1.5" drops to 0.5 while "1" or "0.8" is
                    // left as is and only re-stored.
                    if (number > 1) {
                        if (item != null) {
                            // The candidate keeps the field's form: text with a dot is decremented
                            // as a double and formatted to two decimals, text without one as an
                            // int, so "3" is checked as "2"; the constant 1, the row view and the
                            // map are passed along.
                            String validate = MerchandiseSaleOrderSelectList.submitDataCheck(item.get("ProductId").toString(),
                                    position, priceText.getText().toString(), (amount_value.indexOf(".") > -1 ? FormatUtil.formatTwoDecimals(number - 1)
                                            : (FormatUtil.parseIntSafe(amountText.getText().toString()) - 1))
                                            + "", 1, rowView, item);

                            // Success is the literal string "true"; any other returned text is
                            // shown as a long toast and the field keeps its old value.
                            if (validate.equals("true")) {
                                amountText.setTextColor(owner.listActivity.getResources().getColor(R.color.detail_content));
                                if (amount_value.indexOf(".") > -1) {//表示是浮点类型的
                                    // Recomputed from the original text with the same dot rule as
                                    // the checked value.
                                    amountText.setText(FormatUtil.formatTwoDecimals(Double.parseDouble(amount_value) - 1));
                                } else {
                                    amountText.setText((Integer.parseInt(amount_value) - 1) + "");
                                }
                            } else {
                                AndroidUtil.showToast(owner.listActivity, validate, Toast.LENGTH_LONG);
                            }
                        }

                    }
                }

                //存在就调用替换即可
                MerchandiseSaleOrderSelectList.updatePerProductFor(item.get("ProductId").toString(), priceText.getText().toString()
                        , amountText.getText().toString(), 1, false, "", "");


            } catch (Exception e) {//捕获到异常，数量置为0
                // A parse failure or an error from the check lands here; the quantity is reset to
                // zero and that zero is still written to the store, so the field and the store
                // agree.
                amountText.setText("0");

                //存在就调用替换即可
                MerchandiseSaleOrderSelectList.updatePerProductFor(item.get("ProductId").toString(), priceText.getText().toString()
                        , amountText.getText().toString(), 1, false, "", "");
            }

            //设置当前输入框的减少按钮是否可用
            can_short_value = owner.updateShortButton(amountText, checkIcon) ? "1" : "0";
            // Refreshed after every path, so going from 2 to 1 sets the flag to "0" and greys the
            // button.
            countText.setText(can_short_value);
        }
    }
}
