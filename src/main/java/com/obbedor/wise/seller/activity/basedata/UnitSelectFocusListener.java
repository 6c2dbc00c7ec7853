/*
 * Focus guard: when the watched view gains focus while viceUnit2Id is empty, it shows a long toast
 * and clears time3Edit's focus, so that field can't be used before viceUnit2Id is chosen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class UnitSelectFocusListener implements View.OnFocusChangeListener {
    final UnitSelectActivity activity;

    UnitSelectFocusListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && FormatUtil.isEmpty(activity.viceUnit2Id)) {
            AndroidUtil.showToast(activity, "请先选择副单位2", Toast.LENGTH_LONG);
            activity.time3Edit.clearFocus();
        }
    }
}
