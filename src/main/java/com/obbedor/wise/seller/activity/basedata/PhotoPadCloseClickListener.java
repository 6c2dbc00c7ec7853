/*
 * Hides the photo content pad on the merchandise save screen and clears padVisible, so the flag
 * matches the hidden pad.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class PhotoPadCloseClickListener implements View.OnClickListener {
    final MerchandiseSaveActivity activity;

    PhotoPadCloseClickListener(MerchandiseSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.contentPad.hidden();
        activity.padVisible = false;
    }
}
