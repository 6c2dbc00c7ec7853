/*
 * Focus handler that hides time3Edit's cursor while the watched view has focus and shows it again
 * once focus leaves.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class UnitSelectCursorListener implements View.OnFocusChangeListener {
    final UnitSelectActivity activity;

    UnitSelectCursorListener(UnitSelectActivity activity) {
        this.activity = activity;
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        activity.time3Edit.setCursorVisible(!hasFocus);
    }
}
