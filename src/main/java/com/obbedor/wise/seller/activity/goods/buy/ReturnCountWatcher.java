/*
 * Text watcher on the count field of one return line in the add screen. Each change is checked in
 * turn for a bad format, a non-positive value and a value above the row's noReturnCounts entry.
 * Only a count that passes all three checks is stored. A stored count updates ReturnCount and
 * ReturnAmt in the row map, then the bill totals, the plus and minus icons and the row label. A
 * correcting setText fires this watcher again, so the corrected value goes through the same
 * checks.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;

import java.util.Map;

class ReturnCountWatcher implements TextWatcher {
    final PurchasedReturnAddActivity owner;
    final EditText countInput;
    final int position;
    final Map extras;
    final ImageView leftIcon;
    final ImageView rightIcon;
    final View rootView;

    ReturnCountWatcher(PurchasedReturnAddActivity activity, EditText countInput, int position, Map extras, ImageView leftIcon, ImageView rightIcon, View rootView) {
        this.owner = activity;
        this.countInput = countInput;
        this.position = position;
        this.extras = extras;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.rootView = rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field is left alone, so clearing it keeps the last stored ReturnCount and
        // ReturnAmt.
        if (!FormatUtil.isEmpty(countInput.getText().toString())) {
            if (!FormatUtil.isSignedDecimal2(countInput.getText().toString())) {
                AndroidUtil.showToast(owner, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
                countInput.setText("1.00");
            } else if (FormatUtil.parseDoubleSafe(countInput.getText().toString()) <= 0) {
                // A zero or negative count is replaced by 1.00, so a stored ReturnCount is always positive.
                countInput.setText("1.00");
            } else if (FormatUtil.parseDoubleSafe(countInput.getText().toString()) >
                    (Double) owner.noReturnCounts.get(position)) {
                // A count above the row limit is capped, e.g. 7 with 5 unreturned becomes 5.00.
                // Unlike the plus icon, this check does not look at alreadyIOCounts.
                countInput.setText(FormatUtil.formatTwoDecimals((Double) owner.noReturnCounts.get(position)));
            } else {
                extras.put("ReturnCount", countInput.getText().toString());
                // ReturnAmt is the count times the row's ReturnPrice, to two decimals, e.g. 3 ×
                // 12.5 = 37.50.
                extras.put("ReturnAmt", FormatUtil.formatTwoDecimals(
                        FormatUtil.parseDoubleSafe(countInput.getText().toString()) *
                                FormatUtil.parseDoubleSafe(extras.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice).toString())));
                // The map entries are written first, so they already hold the new values when
                // calculateMoney runs.
                owner.calculateMoney();
                owner.updateCountButtons(countInput, leftIcon, rightIcon,
                        (Double) owner.noReturnCounts.get(position), (Double) owner.alreadyIOCounts.get(position));
                TextView countText = (TextView) rootView.findViewById(R.id.count);
                // The label shows the count followed by the unit name; a missing unit entry throws
                // NullPointerException.
                countText.setText(countInput.getText().toString() + extras.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
