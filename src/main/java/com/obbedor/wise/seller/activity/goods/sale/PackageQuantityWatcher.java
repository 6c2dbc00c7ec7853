package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityWatcher implements TextWatcher {
    final SaleReturnProductPackageEditActivity activity;

    PackageQuantityWatcher(SaleReturnProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // pendingSave is set before any setText below, so the setText here does not re-enter the
        // other watchers.
        if(!activity.pendingSave) {
            activity.pendingSave = true;
            if(FormatUtil.isEmpty(activity.countView.getText().toString())) {
                activity.pendingSave = false;
                return;
            }

            // An invalid count only shows a toast, and returnCount keeps its previous value.
            if(!FormatUtil.isSignedDecimal2(activity.countView.getText().toString())) {
                AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
            }
            else {
                activity.returnCount = activity.countView.getText().toString();
                // The returned count may not exceed what is left to return
                if(FormatUtil.parseDoubleSafe(activity.returnCount) > activity.needReturnCount) {
                    activity.countView.setText(activity.needReturnCount + "");
                    activity.returnCount = activity.needReturnCount + "";
                }
            }

            // Total = count × price, and tax = total × rate / 100.
            if(FormatUtil.isValidText(activity.returnPrice)) {
                double amount = FormatUtil.parseDoubleSafe(activity.returnCount) * FormatUtil.parseDoubleSafe(activity.returnPrice);
                activity.totalAmtView.setText(FormatUtil.formatAmountRaw(amount + ""));
                activity.taxAmtView.setText(FormatUtil.formatAmountRaw(amount * FormatUtil.parseDoubleSafe(activity.taxRateText) / 100.0 + ""));
            }
            else {
                activity.totalAmtView.setText(FormatUtil.formatAmountRaw("0.00"));
                activity.taxAmtView.setText(FormatUtil.formatAmountRaw("0.00"));
            }

            activity.pendingSave = false;
            // Runs after the flag is cleared, using the clamped count.
            activity.updateButtonStates();
        }
    }
}
