/*
 * Makes the barcode field's cursor visible when it is touched and returns false, so the touch is
 * not consumed and the view's usual touch handling still runs.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.MotionEvent;
import android.view.View;

class CursorVisibleTouchListener implements View.OnTouchListener {
    final MerchandiseSaveActivity activity;

    CursorVisibleTouchListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.barCodeEdit.setCursorVisible(true);
        return false;
    }
}
