/*
 * Click handler for the minus icon on one return line of the add screen. It lowers the line's
 * count by one while the count is above 1. It then refreshes the plus and minus icons against that
 * row's limits, recalculates the bill totals and rewrites the row label as count plus unit name.
 * The constructor captures the row's views, position and data map, so each row needs its own
 * instance.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;

import java.util.Map;

class QuantityMinusClickListener implements View.OnClickListener {
    final PurchasedReturnAddActivity owner;
    final EditText countInput;
    final ImageView leftIcon;
    final ImageView rightIcon;
    final int position;
    final View rootView;
    final Map extras;

    QuantityMinusClickListener(PurchasedReturnAddActivity activity, EditText countInput, ImageView leftIcon, ImageView rightIcon, int position, View rootView, Map extras) {
        this.owner = activity;
        this.countInput = countInput;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.position = position;
        this.rootView = rootView;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        String countStr = countInput.getText().toString();
        // A count of 1 or less is left unchanged; above 1, one unit is taken off, e.g. 3 becomes
        // 2.00 and 1.5 becomes 0.50.
        if (FormatUtil.parseDoubleSafe(countStr) > 1) {
            try {
                if (FormatUtil.isEmpty(countStr)) {
                    countInput.setText("0");
                } else if (FormatUtil.parseDoubleSafe(countStr) > 1) {
                    countInput.setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(countStr) - 1));
                }
            } catch (Exception e) {
                // Any exception while setting the new value resets the field to 0.
                countInput.setText("0");
            }
            // The buttons are refreshed after the new text is set, so they are judged against this
            // row's limits.
            owner.updateCountButtons(countInput, leftIcon, rightIcon,
                    (Double) owner.noReturnCounts.get(position), (Double) owner.alreadyIOCounts.get(position));
            owner.calculateMoney();
            TextView count = (TextView) rootView.findViewById(R.id.count);
            // The unit name comes from the row map; if that entry is missing, toString() throws
            // NullPointerException.
            count.setText(countInput.getText().toString() + extras.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
        }
    }
}
