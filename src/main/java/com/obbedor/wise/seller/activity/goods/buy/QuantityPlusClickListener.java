package com.obbedor.wise.seller.activity.goods.buy;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;

import java.util.Map;

/**
 * Click handler for the plus icon on one return line. It raises the count by one, up to the row limits, and refreshes the
 * buttons, the totals and the row label.
 */
class QuantityPlusClickListener implements View.OnClickListener {
    final PurchasedReturnAddActivity owner;
    final EditText countInput;
    final int position;
    final ImageView leftIcon;
    final ImageView rightIcon;
    final View rootView;
    final Map extras;

    QuantityPlusClickListener(PurchasedReturnAddActivity activity, EditText countInput, int position, ImageView leftIcon, ImageView rightIcon, View rootView, Map extras) {
        this.owner = activity;
        this.countInput = countInput;
        this.position = position;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.rootView = rootView;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        String countStr = countInput.getText().toString();
        // The count rises only while it is below both the noReturnCounts and alreadyIOCounts values
        // for this row. A missing entry unboxes null and throws NullPointerException. For
        // example, a count of 2 with limits 5 and 4 becomes 3.00.
        if ((Double) owner.noReturnCounts.get(position) > FormatUtil.parseDoubleSafe(countStr)
                && (Double) owner.alreadyIOCounts.get(position) > FormatUtil.parseDoubleSafe(countStr)) {
            try {
                if (FormatUtil.isEmpty(countStr)) {
                    countInput.setText("1");
                } else {
                    countInput.setText(FormatUtil.formatTwoDecimals(Math.min(FormatUtil.parseDoubleSafe(countStr) + 1,
                            Math.min((Double) owner.noReturnCounts.get(position), (Double) owner.alreadyIOCounts.get(position)))));
                }
            } catch (Exception e) {
                countInput.setText("1");
            }
            // The buttons are refreshed after the text change so they see the new count.
            owner.updateCountButtons(countInput, leftIcon, rightIcon,
                    (Double) owner.noReturnCounts.get(position), (Double) owner.alreadyIOCounts.get(position));
            owner.calculateMoney();
            TextView count = (TextView) rootView.findViewById(R.id.count);
            count.setText(countInput.getText().toString() + extras.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
        }
    }
}
