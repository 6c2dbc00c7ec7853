/*
 * Checks the package quantity as it is typed. Each text change tests countEdit with
 * isSignedDecimal2, shows a toast when that test fails, and then calls updateShortButton. The
 * activity's isTextUpdating flag guards against re-entry while the check runs.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class PackageQuantityWatcher implements TextWatcher {
    final OutProductPackageEditActivity activity;

    PackageQuantityWatcher(OutProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.activity.isTextUpdating) {
            return;
        }

        // The flag must be cleared again on every exit path, or later edits would return early
        // here.
        this.activity.isTextUpdating = true;
        // Empty text ends the check early without updating the button state.
        if (FormatUtil.isEmpty(this.activity.countEdit.getText().toString())) {
            this.activity.isTextUpdating = false;
            return;
        }

        if (!FormatUtil.isSignedDecimal2(this.activity.countEdit.getText().toString())) {
            // The toast asks for a quantity such as 2.00 or 2 that is below one billion. The
            // button update below still runs when the check fails.
            AndroidUtil.showToast(this.activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
        }

        this.activity.isTextUpdating = false;
        this.activity.updateShortButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
