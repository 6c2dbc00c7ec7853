/*
 * Text watcher on the quantity field of the return line edit screen. It stores a valid quantity as
 * the return count, then recomputes the line total as count times price and the tax as total times
 * the tax rate percent. It shares isTextWatcherBusy with ProductAmountWatcher, so its own write to
 * the total field does not recompute the price.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class ProductQuantityWatcher implements TextWatcher {
    final PurchasedReturnProductEditActivity owner;

    ProductQuantityWatcher(PurchasedReturnProductEditActivity activity) {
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
            // An empty quantity returns early, so updateButtonStates is skipped as well.
            if (FormatUtil.isEmpty(owner.countEdit.getText().toString())) {
                owner.isTextWatcherBusy = false;
                return;
            }

            if (!FormatUtil.isSignedDecimal4(owner.countEdit.getText().toString())) {
                // Invalid input only shows a toast; returnCount keeps its previous value, and the
                // math below uses that value.
                AndroidUtil.showToast(owner, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            } else {
                owner.returnCount = owner.countEdit.getText().toString();
            }

            owner.price = owner.priceEdit.getText();
            if (FormatUtil.isValidText(owner.price)) {
                // Example: a count of 3 at a price of 2.5 gives a total of 7.5; with a taxRate of
                // 10 the tax is 0.75.
                double totalAmt = FormatUtil.parseDoubleSafe(owner.returnCount) * FormatUtil.parseDoubleSafe(owner.price);
                owner.totalAmtEdit.setText(FormatUtil.formatAmountRaw(totalAmt + ""));
                owner.taxAmtEdit.setText(FormatUtil.formatAmountRaw(totalAmt * FormatUtil.parseDoubleSafe(owner.taxRate) / 100 + ""));
            } else {
                owner.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
                owner.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
            }
            owner.isTextWatcherBusy = false;
        }
        // This runs even when the flag was already set, so the buttons also refresh on nested
        // changes.
        owner.updateButtonStates();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
