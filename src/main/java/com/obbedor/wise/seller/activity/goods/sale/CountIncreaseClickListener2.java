package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.Map;

/**
 * Plus button for a return count. It adds 1 only while the count is below the row's maximum in
 * countLimitMap. For example, with a maximum of 5, a count of 3 becomes "4.00", and at 5 nothing
 * happens.
 */
class CountIncreaseClickListener2 implements View.OnClickListener {

    final SaleReturnAddForMultiWarehouseActivity activity;
    final EditText countEdit;
    final String productId;
    final String unitKey;
    final ImageView decreaseButton;
    final ImageView increaseButton;
    final View itemView;
    final Map rowData;

    CountIncreaseClickListener2(SaleReturnAddForMultiWarehouseActivity saleReturnAddForMultiWarehouseActivity, EditText editText, String productId, String unitKey, ImageView imageView, ImageView imageView1, View itemView, Map rowData) {
        this.activity = saleReturnAddForMultiWarehouseActivity;
        this.countEdit = editText;
        this.productId = productId;
        this.unitKey = unitKey;
        this.decreaseButton = imageView;
        this.increaseButton = imageView1;
        this.itemView = itemView;
        this.rowData = rowData;
    }

    @Override
    public void onClick(View paramView) {
        String countKey = countEdit.getText().toString();
        // Unboxing the Double throws NullPointerException if countLimitMap has no entry for
        // productId + unitKey, so every row key needs a maximum.
        if (FormatUtil.parseDoubleSafe(countKey) < (Double) activity.countLimitMap.get(productId + unitKey)) {
            try {
                if (FormatUtil.isEmpty(countKey))
                    countEdit.setText("1");
                else {

                    countEdit.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(countKey) + 1));
                }
            } catch (Exception localNumberFormatException) {
                countEdit.setText("1");
            }

            // Button states are updated first, then totals, both after the new count is set.
            activity.updateCountButtons(countEdit, decreaseButton, increaseButton , (Double) activity.countLimitMap.get(productId + unitKey));
            activity.calculateMoney();


            TextView countTv = (TextView) itemView.findViewById(R.id.count);
            // The label shows the count followed by UnitName. A row must hold UnitName, or this
            // throws NullPointerException.
            countTv.setText(countEdit.getText().toString() + rowData.get("UnitName").toString());
        }
    }
}
