/*
 * Text watcher on the total-amount field of the return line edit screen. When a total is typed, it
 * derives the unit price as total divided by the return count, and the tax as total times the tax
 * rate percent. Both results are written back into the screen's fields. ProductQuantityWatcher
 * shares the owner's isTextWatcherBusy flag, so the writes made here do not set off that watcher's
 * recalculation.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class ProductAmountWatcher implements TextWatcher {
    final PurchasedReturnProductEditActivity owner;

    ProductAmountWatcher(PurchasedReturnProductEditActivity activity) {
        owner = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // the flag keeps the linked amount fields from re-triggering each other
        if (!owner.isTextWatcherBusy) {
            owner.isTextWatcherBusy = true;
            String totalAmt = "0";
            // An empty total clears the flag and leaves price and tax as they were.
            if (FormatUtil.isEmpty(owner.totalAmtEdit.getText().toString())) {
                owner.isTextWatcherBusy = false;
                return;
            } else {
                if (!FormatUtil.isSignedDecimal4(owner.totalAmtEdit.getText().toString())) {
                    // Invalid input is replaced by "0" while the flag is set, so the nested change
                    // is skipped and totalAmt stays "0".
                    owner.totalAmtEdit.setText("0");
                } else {
                    totalAmt = owner.totalAmtEdit.getText().toString();
                }

                // A missing or zero return count would mean dividing by zero, so price and tax are
                // set to 0.00 instead.
                if (!FormatUtil.isValidText(owner.returnCount) || FormatUtil.parseDoubleSafe(owner.returnCount) == 0) {
                    owner.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                    owner.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                } else {
                    // Example: a total of 50 and a count of 4 give a price of 12.5; with a tax
                    // rate of 13 the tax is 50 × 13 / 100 = 6.5.
                    owner.priceEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(totalAmt) / FormatUtil.parseDoubleSafe(owner.returnCount) + ""));
                    owner.taxAmtEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.parseDoubleSafe(totalAmt) *
                            FormatUtil.parseDoubleSafe(owner.taxRateEdit.getText()) / 100 + ""));
                }
                owner.isTextWatcherBusy = false;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
