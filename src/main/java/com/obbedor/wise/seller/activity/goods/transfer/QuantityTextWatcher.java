/*
 * Text watcher on the quantity field that checks each change and copies a valid value into the
 * activity's tranCount; beforeTextChanged and afterTextChanged do nothing.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

// TransferProductEditActivity: count text watcher
class QuantityTextWatcher implements android.text.TextWatcher {
    final TransferProductEditActivity activity;

    QuantityTextWatcher(TransferProductEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // isCountWatching stops re-entry, so a change made while the flag is set is not processed
        // a second time.
        if (!activity.isCountWatching) {
            activity.isCountWatching = true;
            // Empty text is skipped with no toast: tranCount keeps its last valid value and the
            // buttons are not refreshed.
            if (FormatUtil.isEmpty(activity.countEdit.getText().toString())) {
                activity.isCountWatching = false;
                return;
            }

            // Invalid text only shows a long toast; tranCount keeps its previous value, but the
            // buttons are still refreshed below.
            if (!FormatUtil.isSignedDecimal2(activity.countEdit.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）",
                        Toast.LENGTH_LONG);
            } else {
                activity.tranCount = activity.countEdit.getText().toString();
            }

            activity.isCountWatching = false;

            activity.refreshButtonStates();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(android.text.Editable editable) {
    }
}
