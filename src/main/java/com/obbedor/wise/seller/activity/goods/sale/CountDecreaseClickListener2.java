/*
 * Minus button for one return row. It lowers the count field by 1 while the value is above 1. It
 * then refreshes the row's buttons against the row's maximum in countLimitMap, recalculates money
 * on the activity and rewrites the row's count label.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.Map;

class CountDecreaseClickListener2 implements View.OnClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;
    final EditText countEdit;
    final ImageView decreaseButton;
    final ImageView increaseButton;
    final String productId ;
    final String unitKey;
    final View itemView ;
    final Map rowData;
    CountDecreaseClickListener2(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, EditText editText, ImageView imageView, ImageView imageView1, String productId, String unitKey, View itemView , Map rowData) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.countEdit = editText;
        this.decreaseButton = imageView;
        this.increaseButton = imageView1;
        this.productId = productId ;
        this.unitKey = unitKey ;
        this.itemView = itemView ;
        this.rowData = rowData ;
    }

    @Override
    public void onClick(View paramView) {
        String countKey = countEdit.getText().toString();
        // Only values above 1 are lowered. For example, "3" becomes "2.00" and "1.5" becomes
        // "0.50", while "1" or less leaves the field, the buttons, the money and the label
        // untouched.
        if (FormatUtil.parseDoubleSafe(countKey) > 1) {
            try {
                if (FormatUtil.isEmpty(countKey)) {
                    countEdit.setText("0");
                } else {
                    if (FormatUtil.parseDoubleSafe(countKey) > 1) {
                        countEdit.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(countKey) - 1));
                    }
                }
            } catch (Exception localNumberFormatException) {
                // Any exception while reading or formatting the count resets the field to "0".
                countEdit.setText("0");
            }

            // Button states are recomputed against the row's maximum in countLimitMap under
            // productId + unitKey.
            activity.updateCountButtons(countEdit, decreaseButton, increaseButton , (Double) activity.countLimitMap.get(productId + unitKey));
            activity.calculateMoney();

            TextView countTv = (TextView) itemView.findViewById(R.id.count);
            // The label is the field text followed by UnitName, so the row map must hold UnitName
            // or toString() throws.
            countTv.setText(countEdit.getText().toString() + rowData.get("UnitName").toString());
        }
    }
}
